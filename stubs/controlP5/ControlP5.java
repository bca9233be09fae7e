/*
 * Stands in for controlP5, which cannot be had here: holds the controllers, draws them after the
 * sketch's draw(), hands them the sketch's mouse and keys, and reports their changes to it.
 */
package controlP5;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import processing.core.PApplet;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

public class ControlP5 {

  final PApplet papplet;
  final List<Controller<?>> controllers = new ArrayList<Controller<?>>();
  /** the controller the mouse went down on, until it is released */
  Controller<?> pressed;

  public ControlP5(PApplet papplet) {
    this.papplet = papplet;
    papplet.registerMethod("draw", this);
    papplet.registerMethod("mouseEvent", this);
    papplet.registerMethod("keyEvent", this);
  }

  public Slider addSlider(String name) {
    return new Slider(this, name);
  }

  public Toggle addToggle(String name) {
    return new Toggle(this, name);
  }

  public Button addButton(String name) {
    return new Button(this, name);
  }

  public DropdownList addDropdownList(String name) {
    return new DropdownList(this, name);
  }

  /** @return the controller of that name, or null */
  public Controller<?> getController(String name) {
    for (Controller<?> c : controllers) {
      if (c.name.equals(name)) {
        return c;
      }
    }
    return null;
  }

  /** Controllers are drawn from their state every frame, so no change waits for an update. */
  public void update() {
  }

  public void draw() {
    for (Controller<?> c : controllers) {
      papplet.pushStyle();
      c.draw(papplet);
      papplet.popStyle();
    }
  }

  public void mouseEvent(MouseEvent e) {
    if (e.getAction() == MouseEvent.PRESS) {
      pressed = null;
      // the last one added lies on top
      for (int i = controllers.size() - 1; i >= 0 && pressed == null; i--) {
        Controller<?> c = controllers.get(i);
        if (!c.locked && c.inside(e.getX(), e.getY())) {
          pressed = c;
          c.press(e.getX(), e.getY());
        }
      }
    } else if (e.getAction() == MouseEvent.DRAG && pressed != null) {
      pressed.drag(e.getX(), e.getY());
    } else if (e.getAction() == MouseEvent.RELEASE) {
      pressed = null;
    }
  }

  public void keyEvent(KeyEvent e) {
    if (e.getAction() == KeyEvent.PRESS) {
      for (Controller<?> c : controllers) {
        c.key(e.getKey());
      }
    }
  }

  /** Sets the sketch's int field named like the controller, then calls its controlEvent. */
  void broadcast(Controller<?> c) {
    try {
      for (Field f : papplet.getClass().getDeclaredFields()) {
        if (f.getName().equals(c.name) && f.getType() == int.class) {
          f.setAccessible(true);
          f.setInt(papplet, (int) c.value);
        }
      }
      papplet.getClass().getMethod("controlEvent", ControlEvent.class)
          .invoke(papplet, new ControlEvent(c));
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e.getCause());
    } catch (ReflectiveOperationException e) {
      // a sketch without controlEvent is not told
    }
  }
}
