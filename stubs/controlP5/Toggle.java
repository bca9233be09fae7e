/* Stands in for controlP5, which cannot be had here: a switch, value 1 when on, 0 when off. */
package controlP5;

import processing.core.PApplet;

public class Toggle extends Controller<Toggle> {

  public Toggle(ControlP5 cp5, String name) {
    super(cp5, name);
  }

  public boolean getState() {
    return value > 0;
  }

  public Toggle setState(boolean state) {
    return setValue(state ? 1 : 0);
  }

  void press(int mouseX, int mouseY) {
    setState(!getState());
  }

  void draw(PApplet p) {
    p.noStroke();
    p.fill(getState() ? colorActive : colorBackground);
    p.rect(x, y, width, height);
    caption.draw(p, x, y + height + 4);
  }
}
