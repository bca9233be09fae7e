package communication;

import processing.core.PApplet;

public class DataUtil {

    /** allowed range of motor values */
    public static final int MOTOR_MIN_VALUE = 0;
    public static final int MOTOR_MAX_VALUE = 99;

    /** minimal checking value for float comparison */
    private static final double epsilon = .0001;

    public int lastValueSent = -1;
    public int lastMotorSent = -1;

    PApplet host;
    ConnectionUtil connection;

    public DataUtil(PApplet hostIn, ConnectionUtil connectionIn) {
        host = hostIn;
        connection = connectionIn;
    }

    /**
     * Writes <code>value</code> to the specified <code>motor</code>, then
     * pushes new <code>value</code> to <code>lastValueSent</code>
     * and <code>motor</code> to <code>lastMotorSent</code> <br/><br/>
     *
     * Skips sending if both <code>motor</code> and <code>value</code>
     * equal the last ones sent
     *
     * @param motor [0 ... NUMBER_MOTORS]
     * @param value [MOTOR_MIN_VALUE ... MOTOR_MAX_VALUE]
     */
    public void write(int motor, int value) {

        // Repeats of the same motor and value are dropped, so a slider held still does not resend.
        if (Math.abs(value - lastValueSent) < epsilon
                && Math.abs(motor - lastMotorSent) < epsilon) {
            // nothing new to send
            return;
        }

        // Stored before clamping, so the repeat check compares raw values.
        lastMotorSent = motor;
        lastValueSent = value;
        
        char[] buffer = new char[3];

        // Clamps to 0..99 so the value always fits in two decimal digits.
        if (value > MOTOR_MAX_VALUE) value = MOTOR_MAX_VALUE;
        if (value < MOTOR_MIN_VALUE) value = MOTOR_MIN_VALUE;

        // Message format is three ASCII digits: motor, tens, units. For example motor 3 at 57
        // sends "357"; motor must be 0..9 to stay one digit.
        buffer[0] = (char) ('0' + motor);
        buffer[1] = (char) ('0' + value / 10);
        buffer[2] = (char) ('0' + value % 10);

        write(new String(buffer));
    }

    /**
     * Write data (a String) to the serial port
     *
     * @param data the text to send
     */
    public void write(String data) {

        host.println("sending: " + data);

        // Without a connection the text is only logged, not queued.
        if (connection.isConnected) {
            connection.serial.write(data);
        } else {
            host.println("not connected");
        }
    }

    /**
     * Receives and prints data from serial <br/>
     * Gets called during <code>draw</code>-method
     */
    public void receiveData() {
        String inBuffer;

        if (!connection.isConnected) {
            return;
        }

        boolean received = false;

        // Drains everything buffered each frame, so one draw() call logs all pending input.
        while (connection.serial.available() > 0) {

            inBuffer = connection.serial.readString();

            if (inBuffer != null) {
                host.println(inBuffer);
                received = true;
            }
        }

        if (received) {
            host.println("received");
        }
    }

}
