/*
 * Builds a Processing window for driving six motors over serial, with one slider per motor, an
 * "all" slider, a coupling toggle per motor, a free-text sender and a port dropdown with connect
 * and disconnect controls. setup creates ConnectionUtil and DataUtil before any widget, because
 * the port list and the slider ranges come from them. Every widget event goes through
 * controlEvent, which routes it to the slider, toggle, text or connection handlers. draw polls
 * incoming serial text each frame. The flags initFinished and slidersActive suppress handling
 * while widgets are being built or moved by code.
 */
import communication.ConnectionUtil;
import communication.DataUtil;

import controlP5.Button;
import controlP5.ControlEvent;
import controlP5.ControlP5;
import controlP5.DropdownList;
import controlP5.Slider;
import controlP5.Textfield;
import controlP5.Toggle;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PVector;

public class SCPhone extends PApplet {

  /**
   * whether the sketch runs in fullscreen mode
   */
  boolean fullscreen = false;

  /**
   * Processing asks this to decide the window mode, so it simply reports the fullscreen field.
   */
  public boolean sketchFullScreen() {
    return fullscreen;
  }

  /** debugging-mode, skips receiving serial data */
  boolean offline = false;

  /** serial connection and data helpers */
  ConnectionUtil connectionUtil;
  DataUtil dataUtil;

  /** gui control library */
  ControlP5 cp5;

  /** drop-down list for serial port selection */
  DropdownList serialList;
  /** toggle button for initial serial connection */
  private Toggle connectButton;
  /** button to disconnect serial */
  private Button disconnectButton;

  public void setup() {

    // The window size depends on the fullscreen flag set in the field above.
    if (fullscreen)
      size(displayWidth, displayHeight);
    else
      size(640, 480);

    cp5 = new ControlP5(this); // inits gui

    connectionUtil = new ConnectionUtil(this); // inits serial
    dataUtil = new DataUtil(this, connectionUtil);

    createSliders(); // creates sliders

    createTextInput();

    createPortSelection();

    // Set last so controlEvent ignores any events fired while the widgets above are being created.
    initFinished = true;
  }

  /** text field instance and corresponding properties */
  private Textfield inputTextfield;

  private void createTextInput() {
    PFont font = createFont("arial", 15);

    inputTextfield = new Textfield(cp5, "input")
      .setPosition(50, 75)
      .setSize(100, 30)
      .setFont(font)
      .setFocus(true);

    // create a button:
    cp5.addButton("send")
      .setPosition(165, 75)
      .setSize(50, 30);
  }

  /**
   * Cleared while code moves sliders itself, so the events those changes fire do not re-enter
   * handleSliderEvent and send duplicate or cascading writes.
   */
  boolean slidersActive = true; // ignore sliders while updating

  boolean initFinished = false;

  /**
   * ControlP5 links each slider to the field with the same name, so these field names must match
   * the slider names built in createSliders and matched in handleSliderEvent.
   */
  int sliderValueMotorAll = 0;
  int sliderValueMotorCoupled = 0;

  /**
   * Must agree with the six slider fields, the six activeMotors entries and the six switch cases
   * below.
   */
  static int NUMBER_MOTORS = 6;

  int sliderValueMotor1 = 0;
  int sliderValueMotor2 = 0;
  int sliderValueMotor3 = 0;
  int sliderValueMotor4 = 0;
  int sliderValueMotor5 = 0;
  int sliderValueMotor6 = 0;

  /**
   * Entry i-1 holds the coupling state of motor i, set by the toggle named "Motor i".
   */
  boolean[] activeMotors = { false, false, false, false, false, false };

  private void createSliders() {
    PVector sliderPos = new PVector(50, 150);
    PVector offset = new PVector(70, 0);

    // vertical
    cp5.addSlider("sliderValueMotorAll")
      .setCaptionLabel("Motor All")
      .setPosition(sliderPos)
      .setRange(DataUtil.MOTOR_MIN_VALUE, DataUtil.MOTOR_MAX_VALUE)
      .setSize(50, 150);

    sliderPos.add(offset);

    PVector togglePos = new PVector(sliderPos.x, sliderPos.y + 170);

    // Counts from 1 so the names end in 1 to 6, matching the fields. The slider and toggle
    // positions both advance 70 px per motor, so motor 1 sits at x=120 and motor 6 at x=470, with
    // the toggle 170 px below its slider.
    for (int i = 1; i <= NUMBER_MOTORS; i++) {
      // vertical
      cp5.addSlider("sliderValueMotor" + i)
        .setCaptionLabel("Motor " + i)
        .setPosition(sliderPos)
        .setRange(DataUtil.MOTOR_MIN_VALUE, DataUtil.MOTOR_MAX_VALUE)
        .setSize(50, 150);

      sliderPos.add(offset);

      cp5.addToggle("Motor " + i)
        .setCaptionLabel("     Couple")
        .setPosition(togglePos)
        .setSize(50, 50);

      togglePos.add(offset);
    }
  }

  /**
   * main draw loop, called for refreshes
   */
  public void draw() {
    background(128);

    if (!offline) {
      dataUtil.receiveData();
    }
  }

  private void createPortSelection() {
    createPortList();

    connectButton = new Toggle(cp5, "Connect")
      .setValue(0)
      .setPosition(270, 23)
      .setSize(75, 25);

    // Negative top margin moves the caption up into the toggle's face.
    connectButton.getCaptionLabel().getStyle().setMarginTop(-21);
    connectButton.getCaptionLabel().getStyle().setMarginLeft(4);

    // Locked until a connection succeeds, and locked again after disconnecting.
    disconnectButton = new Button(cp5, "Disconnect")
      .setValue(0)
      .setPosition(360, 23)
      .setSize(75, 25)
      .setLock(true)
      .setColorActive(155);
  }

  private void createPortList() {
    serialList = cp5.addDropdownList("serial-ports")
      .setPosition(50, 50)
      .setSize(200, 200);

    serialList.setBackgroundColor(color(190));
    serialList.setItemHeight(25);
    serialList.setBarHeight(25);
    serialList.captionLabel().set("Serial Ports");
    serialList.captionLabel().style().marginTop = 7;
    serialList.captionLabel().style().marginLeft = 3;
    serialList.valueLabel().style().marginTop = 3;

    String[] serialPorts = connectionUtil.getPortList();

    // With no ports, this placeholder carries value 0. ConnectionUtil.connect rejects it because 0
    // is not below an empty port list's length.
    if (serialPorts.length < 1) {
      serialList.addItem("No ports found", 0);
    }

    for (int i = 0; i < serialPorts.length; i++) {
      println(serialPorts[i]);
      // The item value is the index into Serial.list(), which connect later uses to pick the port.
      serialList.addItem(serialPorts[i], i);
    }

    serialList.setColorBackground(color(60));
    serialList.setColorActive(color(255, 128));
  }

  /**
   * Gets both slider and serial list input and handles them. <br/>
   */
  public void controlEvent(ControlEvent theEvent) {

    if (!initFinished) {
      return;
    }

    if (theEvent.isGroup()) {
      // an event from a group e.g. scrollList
      println("event from group : " + theEvent.getGroup().getValue() +
        " from " + theEvent.getGroup());

      // The dropdown's value is the selected item's value, which is the port index.
      if (theEvent.getGroup() == serialList) {
        // getValueSelect() undefined for Group-type (only for DropdownList, etc.)
        connectionUtil.handlePortSelection((int) theEvent.getGroup().getValue());
      }
    } else if (theEvent.isController()) {
      println("event from controller : " + theEvent.getController().getValue() +
        " from " + theEvent.getController());

      if (theEvent.getController() instanceof Slider && slidersActive) {
        handleSliderEvent((Slider) theEvent.getController());
      }

      // Either the text field's own event or a press of the send button triggers a send.
      if (theEvent.getController() instanceof Textfield
          || theEvent.getController().getName().equals("send")) {
        handleTextInput();
      }

      if (theEvent.getController() instanceof Toggle) {
        // The Connect control is also a Toggle, so it is excluded here and only the coupling
        // toggles update activeMotors.
        if (!theEvent.getController().equals(connectButton)) {
          handleToggleChanged(theEvent.getController().getName(), theEvent.getValue());
        }
      }

      if (theEvent.getController().equals(connectButton) &&
          connectButton.getState() &&
          theEvent.getController().getValue() > 0) {

        // Returning early leaves the toggle as it is while already connected.
        if (connectionUtil.isConnected) {
          return;
        }

        boolean connected = connectionUtil.connect();
        if (!connected) {
          // Resetting the state makes a failed connect show the toggle as off again, with
          // Disconnect still locked.
          connectButton.setState(false);
        } else {
          connectButton.setState(true);
          disconnectButton.setLock(false);
        }

        cp5.update();

      } else if (theEvent.getController().equals(disconnectButton) ||
                 (theEvent.getController().equals(connectButton) &&
                   theEvent.getController().getValue() == 0)) {

        // Reached from Disconnect or from switching the toggle off. disconnect() clears
        // isConnected before setState runs, so any event fired by setState returns here.
        if (!connectionUtil.isConnected) {
          return;
        }

        connectionUtil.disconnect();
        if (connectButton.getState()) {
          connectButton.setState(false);
          disconnectButton.setLock(true);
        }

        cp5.update();

      }
    }
  }

  private void handleToggleChanged(String name, float toggleValue) {
    // Any positive toggle value counts as coupled.
    boolean coupled = toggleValue > 0;

    switch (name) {
      case "Motor 1":
        activeMotors[0] = coupled;
        break;
      case "Motor 2":
        activeMotors[1] = coupled;
        break;
      case "Motor 3":
        activeMotors[2] = coupled;
        break;
      case "Motor 4":
        activeMotors[3] = coupled;
        break;
      case "Motor 5":
        activeMotors[4] = coupled;
        break;
      case "Motor 6":
        activeMotors[5] = coupled;
        break;
    }
  }

  private void handleTextInput() {
    if (!connectionUtil.isConnected) {
      return;
    }

    String info = inputTextfield.getText();
    // Empty text is not sent. The text is sent raw and the field is not cleared.
    if (info.isEmpty()) {
      return;
    }
    dataUtil.write(info);
  }

  private void handleSliderEvent(Slider sliderChanged) {

    switch (sliderChanged.getName()) {
      case "sliderValueMotorAll":
        slidersActive = false;
        // The All slider is added before the per-motor sliders, so they may not exist yet when it
        // first reports.
        if (cp5.getController("sliderValueMotor1") != null) {
          cp5.getController("sliderValueMotor1").setValue(sliderValueMotorAll);
          cp5.getController("sliderValueMotor2").setValue(sliderValueMotorAll);
          cp5.getController("sliderValueMotor3").setValue(sliderValueMotorAll);
          cp5.getController("sliderValueMotor4").setValue(sliderValueMotorAll);
          cp5.getController("sliderValueMotor5").setValue(sliderValueMotorAll);
          cp5.getController("sliderValueMotor6").setValue(sliderValueMotorAll);
        }
        slidersActive = true;

        // Motor 0 addresses all motors in DataUtil's three-digit code, so a value of 42 sends
        // "042". DataUtil skips the write if both motor and value equal the last pair sent.
        dataUtil.write(0, sliderValueMotorAll);
        break;
      case "sliderValueMotor1":
        dataUtil.write(1, sliderValueMotor1);
        updateCoupledMotors(1, sliderValueMotor1);
        break;
      case "sliderValueMotor2":
        dataUtil.write(2, sliderValueMotor2);
        updateCoupledMotors(2, sliderValueMotor2);
        break;
      case "sliderValueMotor3":
        dataUtil.write(3, sliderValueMotor3);
        updateCoupledMotors(3, sliderValueMotor3);
        break;
      case "sliderValueMotor4":
        dataUtil.write(4, sliderValueMotor4);
        updateCoupledMotors(4, sliderValueMotor4);
        break;
      case "sliderValueMotor5":
        dataUtil.write(5, sliderValueMotor5);
        updateCoupledMotors(5, sliderValueMotor5);
        break;
      case "sliderValueMotor6":
        dataUtil.write(6, sliderValueMotor6);
        updateCoupledMotors(6, sliderValueMotor6);
        break;
    }
  }

  private void updateCoupledMotors(int motorChanged, int newValue) {
    // A motor drags the others only when it is coupled itself.
    if (!activeMotors[motorChanged - 1]) {
      return;
    }

    slidersActive = false;
    // With motors 2 and 4 coupled, moving slider 2 to 30 writes "430" and sets slider 4 to 30. The
    // guard keeps slider 4's event from echoing back to motor 2.
    for (int i = 1; i <= activeMotors.length; i++) {
      if (!isSame(motorChanged, i) && activeMotors[i - 1]) {
        dataUtil.write(i, newValue);
        cp5.getController("sliderValueMotor" + i).setValue(newValue);
      }
    }
    slidersActive = true;
  }

  private static boolean isSame(int first, int second) {
    // For ints this equals exact equality, since any two different ints differ by at least 1.
    return Math.abs(first - second) < .0001;
  }
}
