/* Stands in for controlP5, which cannot be had here: a one-line text input. */
package controlP5;

import processing.core.PApplet;
import processing.core.PFont;

public class Textfield extends Controller<Textfield> {

  String text = "";
  PFont font;
  boolean focus;

  public Textfield(ControlP5 cp5, String name) {
    super(cp5, name);
  }

  public Textfield setFont(PFont font) {
    this.font = font;
    return this;
  }

  /** While focused it takes the typed keys. */
  public Textfield setFocus(boolean focus) {
    this.focus = focus;
    return this;
  }

  public String getText() {
    return text;
  }

  void press(int mouseX, int mouseY) {
    focus = true;
  }

  /** ENTER reports the field and keeps its text. */
  void key(char key) {
    if (!focus) {
      return;
    }
    if (key == PApplet.BACKSPACE) {
      text = text.isEmpty() ? text : text.substring(0, text.length() - 1);
    } else if (key == PApplet.ENTER || key == PApplet.RETURN) {
      // Keeps the text after Enter, unlike controlP5, whose Textfield clears it by default.
      cp5.broadcast(this);
    } else if (key >= ' ' && key != PApplet.DELETE && key != PApplet.CODED) {
      text += key;
    }
  }

  void draw(PApplet p) {
    p.noStroke();
    p.fill(colorBackground);
    p.rect(x, y, width, height);
    caption.draw(p, x, y + height + 4);
    if (font != null) {
      p.textFont(font);
    }
    p.textAlign(PApplet.LEFT, PApplet.CENTER);
    p.text(text + (focus ? "_" : ""), x + 4, y + height / 2);
  }
}
