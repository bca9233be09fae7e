/* Stands in for controlP5, which cannot be had here: a button that reports each click. */
package controlP5;

import processing.core.PApplet;

public class Button extends Controller<Button> {

  public Button(ControlP5 cp5, String name) {
    super(cp5, name);
  }

  /**
   * Reports on press, unlike controlP5, where a button by default reports on release.
   */
  void press(int mouseX, int mouseY) {
    cp5.broadcast(this);
  }

  void draw(PApplet p) {
    p.noStroke();
    p.fill(cp5.pressed == this ? colorActive : colorBackground);
    p.rect(x, y, width, height);
    caption.draw(p, x + 4, y + height / 2 - 7);
  }
}
