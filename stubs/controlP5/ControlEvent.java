/* Stands in for controlP5, which cannot be had here: a change of a controller or of a list. */
package controlP5;

public class ControlEvent {

  private final Controller<?> source;

  ControlEvent(Controller<?> source) {
    this.source = source;
  }

  /** A drop-down list counts as a group, every other controller as a controller. */
  public boolean isGroup() {
    return source instanceof DropdownList;
  }

  public boolean isController() {
    return !isGroup();
  }

  public Controller<?> getGroup() {
    return source;
  }

  public Controller<?> getController() {
    return source;
  }

  public float getValue() {
    return source.getValue();
  }
}
