package communication;

import processing.core.PApplet;
import processing.serial.Serial;

public class ConnectionUtil {

  int selectedPort;
  public boolean isConnected;
  boolean serialPortSelected;

  PApplet host;
  public Serial serial;

  public ConnectionUtil(PApplet hostIn) {
    host = hostIn;

    // -1 marks that no port has been picked yet.
    selectedPort = -1;
    isConnected = false;
    serialPortSelected = false;
  }

  public String[] getPortList() {
    return Serial.list();
  }

  public void handlePortSelection(int selectedPort) {
    this.selectedPort = selectedPort;
    host.println("set port to " + selectedPort);
    serialPortSelected = true;
  }

  /**
   * Sets up serial connection at 57600 baud <br/>
   * and sets <code>isConnected</code> status <br/><br/>
   * 
   * @return true if connected, false otherwise
   */
  public boolean connect() {

    if (!isConnected && serialPortSelected) {
      // the selected entry may be the placeholder shown when no ports exist
      if (selectedPort < 0 || selectedPort >= Serial.list().length) {
        return false;
      }
      host.println("trying to connect to port " + Serial.list()[selectedPort]);
      // Opens the port at 57600 baud.
      serial = new Serial(host, Serial.list()[selectedPort], 57600);
      host.println("connected to port " + Serial.list()[selectedPort]);
      isConnected = true;

      return true;
    }

    return false;
  }

  public void disconnect() {
    if (!isConnected) {
      return;
    }

    // Stops the open port; guarded above because serial is only assigned after a successful
    // connect().
    serial.stop();
    isConnected = false;
    host.println("disconnected serial");
  }
}
