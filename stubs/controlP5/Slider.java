/* Stands in for controlP5, which cannot be had here: a slider, vertical when taller than wide. */
package controlP5;

import processing.core.PApplet;

public class Slider extends Controller<Slider> {

  float min = 0, max = 1;

  Slider(ControlP5 cp5, String name) {
    super(cp5, name);
  }

  public Slider setRange(float min, float max) {
    this.min = min;
    this.max = max;
    return this;
  }

  /** Takes the value from the mouse: bottom (or left) is min, top (or right) is max. */
  void press(int mouseX, int mouseY) {
    float v = height > width
        ? PApplet.map(mouseY, y + height, y, min, max)
        : PApplet.map(mouseX, x, x + width, min, max);
    setValue(PApplet.constrain(v, min, max));
  }

  void drag(int mouseX, int mouseY) {
    press(mouseX, mouseY);
  }

  void draw(PApplet p) {
    float filled = (value - min) / (max - min);
    p.noStroke();
    p.fill(colorBackground);
    p.rect(x, y, width, height);
    p.fill(0xff00698c);
    if (height > width) {
      p.rect(x, y + height * (1 - filled), width, height * filled);
    } else {
      p.rect(x, y, width * filled, height);
    }
    caption.draw(p, x, y + height + 4);
    p.text((int) value, x + 3, y + 3);
  }
}
