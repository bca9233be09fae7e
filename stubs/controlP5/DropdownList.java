/*
 * Stands in for controlP5, which cannot be had here: a drop-down list. Its bar lies just above its
 * position, its items open below it.
 */
package controlP5;

import java.util.ArrayList;
import java.util.List;

import processing.core.PApplet;

public class DropdownList extends Controller<DropdownList> {

  final List<String> itemNames = new ArrayList<String>();
  final List<Integer> itemValues = new ArrayList<Integer>();
  final Label valueLabel = new Label("");
  int backgroundColor, itemHeight = 20, barHeight = 20;
  int picked = -1;
  boolean open;

  DropdownList(ControlP5 cp5, String name) {
    super(cp5, name);
  }

  public DropdownList setBackgroundColor(int color) {
    backgroundColor = color;
    return this;
  }

  public DropdownList setColorBackground(int color) {
    colorBackground = color;
    return this;
  }

  public DropdownList setItemHeight(int itemHeight) {
    this.itemHeight = itemHeight;
    return this;
  }

  public DropdownList setBarHeight(int barHeight) {
    this.barHeight = barHeight;
    return this;
  }

  public Label captionLabel() {
    return caption;
  }

  /** the picked item's name, shown on the bar in place of the caption */
  public Label valueLabel() {
    return valueLabel;
  }

  public DropdownList addItem(String name, int value) {
    itemNames.add(name);
    itemValues.add(value);
    return this;
  }

  /** items shown when open: no more than the height set by setSize holds */
  int shown() {
    return Math.min(itemNames.size(), height / itemHeight);
  }

  boolean inside(int mouseX, int mouseY) {
    return mouseX >= x && mouseX < x + width && mouseY >= y - barHeight
        && mouseY < y + (open ? shown() * itemHeight : 0);
  }

  /** The bar opens or closes the list; an item becomes the list's value and closes it. */
  void press(int mouseX, int mouseY) {
    if (mouseY < y) {
      open = !open;
      return;
    }
    open = false;
    picked = (int) (mouseY - y) / itemHeight;
    valueLabel.set(itemNames.get(picked));
    setValue(itemValues.get(picked));
  }

  void draw(PApplet p) {
    p.noStroke();
    p.fill(colorBackground);
    p.rect(x, y - barHeight, width, barHeight);
    (picked < 0 ? caption : valueLabel).draw(p, x, y - barHeight);
    if (!open) {
      return;
    }
    p.fill(backgroundColor);
    p.rect(x, y, width, shown() * itemHeight);
    for (int i = 0; i < shown(); i++) {
      p.fill(i == picked ? colorActive : colorBackground);
      p.rect(x, y + i * itemHeight, width, itemHeight - 1);
      p.fill(255);
      p.textAlign(PApplet.LEFT, PApplet.CENTER);
      p.text(itemNames.get(i), x + 3, y + i * itemHeight + itemHeight / 2);
    }
  }
}
