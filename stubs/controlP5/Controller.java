/* Stands in for controlP5, which cannot be had here: what every controller has. */
package controlP5;

import processing.core.PApplet;
import processing.core.PVector;

public abstract class Controller<T extends Controller<T>> {

  final ControlP5 cp5;
  final String name;
  final Label caption;
  float x, y, value;
  int width = 100, height = 20;
  int colorBackground = 0xff003652, colorActive = 0xff08a2cf;
  boolean locked;

  Controller(ControlP5 cp5, String name) {
    this.cp5 = cp5;
    this.name = name;
    caption = new Label(name);
    cp5.controllers.add(this);
  }

  @SuppressWarnings("unchecked")
  T self() {
    return (T) this;
  }

  public T setPosition(float x, float y) {
    this.x = x;
    this.y = y;
    return self();
  }

  /** Copies x and y, so the caller may move its vector on. */
  public T setPosition(PVector position) {
    return setPosition(position.x, position.y);
  }

  public T setSize(int width, int height) {
    this.width = width;
    this.height = height;
    return self();
  }

  public T setCaptionLabel(String text) {
    caption.set(text);
    return self();
  }

  public Label getCaptionLabel() {
    return caption;
  }

  /** A locked controller ignores the mouse. */
  public T setLock(boolean locked) {
    this.locked = locked;
    return self();
  }

  public T setColorActive(int color) {
    colorActive = color;
    return self();
  }

  /** Every change, also one from code, is reported to the sketch. */
  public T setValue(float value) {
    this.value = value;
    cp5.broadcast(this);
    return self();
  }

  public float getValue() {
    return value;
  }

  public String getName() {
    return name;
  }

  public String toString() {
    return name;
  }

  boolean inside(int mouseX, int mouseY) {
    return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
  }

  void press(int mouseX, int mouseY) {
  }

  void drag(int mouseX, int mouseY) {
  }

  void key(char key) {
  }

  abstract void draw(PApplet p);
}
