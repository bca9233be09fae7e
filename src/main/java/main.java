import processing.core.PApplet;

public class main {

  /**
   * Entry point: builds the sketch and launches it with PApplet.runSketch, which opens its window
   * and starts its animation thread.
   */
  public static void main(String[] args) {
    SCPhone smartPhone = new SCPhone();
    PApplet.runSketch(new String[] { "SCPhone" }, smartPhone);
  }
}
