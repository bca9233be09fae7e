/* Stands in for controlP5, which cannot be had here: a controller's text and its margins. */
package controlP5;

import processing.core.PApplet;

public class Label {

  String text;
  final Style style = new Style();

  Label(String text) {
    this.text = text;
  }

  public void set(String text) {
    this.text = text;
  }

  public Style style() {
    return style;
  }

  public Style getStyle() {
    return style;
  }

  /** Draws the text with its top left at (x, y), moved by the margins. */
  void draw(PApplet p, float x, float y) {
    p.fill(255);
    p.textAlign(PApplet.LEFT, PApplet.TOP);
    p.text(text, x + style.marginLeft, y + style.marginTop);
  }

  public static class Style {

    public int marginTop, marginLeft;

    public void setMarginTop(int marginTop) {
      this.marginTop = marginTop;
    }

    public void setMarginLeft(int marginLeft) {
      this.marginLeft = marginLeft;
    }
  }
}
