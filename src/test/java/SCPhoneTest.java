/*
 * Starts stubs/device.sh with the port path and log file in its environment, waits for the port to
 * exist, routes System.out into a buffer, then runs the sketch and waits until it has set up and
 * drawn twice. Before each test, the device log is emptied and the console length recorded, so
 * device() and console() show only that test's traffic. click and type post events and then wait
 * frames, so the sketch has handled them before anything is asserted. All tests share one sketch
 * and one device process, so a connection made in one test carries over into later ones.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.junit.runners.MethodSorters;

import controlP5.Slider;
import controlP5.Toggle;
import processing.core.PApplet;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/**
 * Works the sketch, started as main starts it, by mouse and keys, with the device stand-in of
 * stubs/ at the other end of the line. Runs by name: the first test needs no port picked yet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SCPhoneTest {

  /**
   * Handed to the script and also looked up in the sketch's port list, so both sides have to agree
   * on it.
   */
  static final String PORT = "/dev/ttyS98";
  static final File DEVICE_LOG = new File("target/device.log");
  /**
   * Never cleared; mark holds the offset where the current test's output begins.
   */
  static final ByteArrayOutputStream console = new ByteArrayOutputStream();
  static int mark;
  static Process device;
  static SCPhone sketch;

  @Rule
  public Timeout timeout = Timeout.seconds(30);

  @BeforeClass
  public static void start() throws Exception {
    ProcessBuilder stub = new ProcessBuilder("bash", "stubs/device.sh").inheritIO();
    stub.environment().put("PORT", PORT);
    stub.environment().put("LOG", DEVICE_LOG.getPath());
    device = stub.start();
    // The first test finds PORT printed on a line of its own during start-up, so the port has to
    // exist before the sketch starts.
    while (!new File(PORT).exists()) {
      Thread.sleep(50);
    }
    // Autoflush is on so that every println reaches the buffer at once.
    System.setOut(new PrintStream(console, true));
    sketch = new SCPhone();
    PApplet.runSketch(new String[] { "SCPhone" }, sketch);
    while (!sketch.initFinished || sketch.frameCount < 2) {
      Thread.sleep(50);
    }
  }

  @AfterClass
  public static void stop() {
    device.destroy();
  }

  /** Clears what the device received and what the sketch printed. */
  @Before
  public void mark() throws IOException {
    // Opening the file without append cuts it to zero length.
    new FileOutputStream(DEVICE_LOG).close();
    mark = console.size();
  }

  static String console() {
    return console.toString().substring(mark);
  }

  static String device() {
    try {
      return new String(Files.readAllBytes(DEVICE_LOG.toPath()));
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  static boolean turnsUp(Supplier<String> source, String text) throws InterruptedException {
    // Polls up to 100 times, 50 ms apart (about 5 seconds), then checks once more; it returns
    // false instead of throwing, so the caller makes the assertion.
    for (int i = 0; i < 100 && !source.get().contains(text); i++) {
      Thread.sleep(50);
    }
    return source.get().contains(text);
  }

  static void frames(int count) throws InterruptedException {
    // frameCount is advanced by the sketch's own thread; this only waits until the given number of
    // further frames have been drawn.
    int end = sketch.frameCount + count;
    while (sketch.frameCount < end) {
      Thread.sleep(10);
    }
  }

  static void click(int x, int y) throws InterruptedException {
    // Posted events are queued and handled on the sketch's thread, so the three frames give them
    // time to take effect.
    sketch.postEvent(new MouseEvent(null, 0, MouseEvent.PRESS, 0, x, y, PApplet.LEFT, 1));
    sketch.postEvent(new MouseEvent(null, 0, MouseEvent.RELEASE, 0, x, y, PApplet.LEFT, 1));
    frames(3);
  }

  static void type(String keys) throws InterruptedException {
    for (char key : keys.toCharArray()) {
      sketch.postEvent(new KeyEvent(null, 0, KeyEvent.PRESS, 0, key, key));
    }
    frames(3);
  }

  static Slider slider(String name) {
    return (Slider) sketch.cp5.getController(name);
  }

  static Toggle connectToggle() {
    return (Toggle) sketch.cp5.getController("Connect");
  }

  /** Picks the stand-in's port in the drop-down and switches Connect on. */
  static void connect() throws InterruptedException {
    // Skipped when an earlier test has already left the port connected.
    if (!sketch.connectionUtil.isConnected) {
      click(100, 37);
      // Items are 25 px apart starting at y 62, so a port at index 2 is clicked at y 112.
      click(100, 62 + 25 * Arrays.asList(sketch.connectionUtil.getPortList()).indexOf(PORT));
      click(300, 35);
    }
  }

  @Test
  public void connectOnlyToPickedPort() throws Exception {
    // Pressing Connect before a port has been picked must leave it off.
    click(300, 35);
    assertFalse(connectToggle().getState());
    assertFalse(sketch.connectionUtil.isConnected);

    // Reads the whole buffer, not console(), because the port list was printed during start(),
    // before any mark.
    assertTrue(console.toString().contains(PORT + System.lineSeparator()));
    connect();
    assertTrue(console().contains("set port to "));
    assertTrue(console().contains("connected to port " + PORT));
    assertTrue(connectToggle().getState());
    assertTrue(sketch.connectionUtil.isConnected);
  }

  @Test
  public void coupledMotorsFollow() throws Exception {
    connect();
    click(215, 345);
    click(425, 345);
    slider("sliderValueMotor2").setValue(30);
    // Each message is a motor digit followed by its value: 230 for motor 2, then 530 for motor 5,
    // which followed it.
    assertTrue(turnsUp(SCPhoneTest::device, "230530"));
    assertEquals(30, slider("sliderValueMotor5").getValue(), 0);

    slider("sliderValueMotor1").setValue(31);
    frames(5);
    // Only 131 is added and motor 2 stays at 30, so changing motor 1 moves nothing else.
    assertEquals("230530131", device());
    assertEquals(30, slider("sliderValueMotor2").getValue(), 0);
  }

  @Test
  public void disconnectClosesPortAndLocksItself() throws Exception {
    connect();
    click(300, 35);
    assertTrue(console().contains("disconnected serial"));
    assertFalse(sketch.connectionUtil.isConnected);

    mark();
    connect();
    click(397, 35);
    assertTrue(console().contains("disconnected serial"));
    assertFalse(sketch.connectionUtil.isConnected);
    assertFalse(connectToggle().getState());

    mark();
    // The mouse handling skips a locked controller, so this second press reaches no handler and
    // prints nothing.
    click(397, 35);
    assertFalse(console().contains("Disconnect"));
  }

  @Test
  public void motorAllMovesEverySlider() throws Exception {
    connect();
    slider("sliderValueMotorAll").setValue(42);
    // The all-motors slider sends one message under digit 0 rather than six separate ones.
    assertTrue(turnsUp(SCPhoneTest::device, "042"));
    assertEquals("042", device());
    for (int i = 1; i <= 6; i++) {
      assertEquals(42, slider("sliderValueMotor" + i).getValue(), 0);
    }
  }

  @Test
  public void oneMotorSendsThreeDigits() throws Exception {
    connect();
    slider("sliderValueMotor3").setValue(57);
    // The same value set a second time: the log then holds 357 only once, before the 299 that
    // follows from write(2, 150).
    slider("sliderValueMotor3").setValue(57);
    sketch.dataUtil.write(2, 150);
    assertTrue(turnsUp(SCPhoneTest::device, "357299"));
    assertEquals("357299", device());
    assertTrue(console().contains("sending: 357"));

    click(397, 35);
    // Once disconnected, the change is refused with "not connected" and the log stays as it was.
    slider("sliderValueMotor3").setValue(58);
    frames(5);
    assertTrue(console().contains("not connected"));
    assertEquals("357299", device());
  }

  @Test
  public void receivedBytesArePrinted() throws Exception {
    connect();
    sketch.dataUtil.write("ping");
    // The received text appears on its own line, followed by "received".
    assertTrue(turnsUp(SCPhoneTest::console,
        String.join(System.lineSeparator(), "", "ping", "received")));
  }

  @Test
  public void textIsSentByEnterAndButton() throws Exception {
    connect();
    // '\n' is ENTER, which reports the field; the field keeps its text, so the button at (190, 90)
    // sends hello a second time.
    type("hello\n");
    assertTrue(turnsUp(SCPhoneTest::device, "hello"));
    click(190, 90);
    assertTrue(turnsUp(SCPhoneTest::device, "hellohello"));

    mark();
    // Five backspaces empty "hello", so neither ENTER nor the button sends anything.
    type("\b\b\b\b\b\n");
    click(190, 90);
    assertFalse(console().contains("sending"));
  }

  @Test
  public void windowHoldsEveryController() {
    assertEquals(640, sketch.width);
    assertEquals(480, sketch.height);
    for (String name : new String[] { "serial-ports", "Connect", "Disconnect", "input", "send",
        "sliderValueMotorAll" }) {
      assertNotNull(name, sketch.cp5.getController(name));
    }
    for (int i = 1; i <= 6; i++) {
      assertNotNull(slider("sliderValueMotor" + i));
      assertNotNull(sketch.cp5.getController("Motor " + i));
    }
  }
}
