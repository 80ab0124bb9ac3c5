/*
 * Checks that key and mouse events passed to a ComponentRobot reach components nested inside a
 * ComposedComponent, and that a component throwing does not stop the ones after it.
 */
package aaa.util.bot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class ComponentRobotTest {
  @Test
  void keyAndMouseEventsReachEveryComponentPastOneThatFails() {
    List<String> seen = new ArrayList<>();
    // An anonymous subclass with an empty onInitBattle, so no battle setup runs.
    ComponentRobot robot = new ComponentRobot() {
      @Override
      protected void onInitBattle(Bot bot) {
      }
    };
    robot.addComponent(new ComposedComponent() {
      {
        // This child throws on every key press; the expected list shows the next child still gets
        // the key.
        addComponent(new Component() {
          @Override
          public void onKeyPressed(KeyEvent e) {
            throw new IllegalStateException();
          }
        });
        addComponent(new Component() {
          @Override
          public void onKeyPressed(KeyEvent e) {
            seen.add("key " + e.getKeyChar());
          }

          @Override
          public void onMouseClicked(MouseEvent e) {
            seen.add("click " + e.getX());
          }
        });
      }
    });
    JPanel source = new JPanel();
    // Key char 'a', and a click at x 7, y 8; the list must hold both events in the order sent.
    robot.onKeyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
    robot.onMouseClicked(new MouseEvent(source, MouseEvent.MOUSE_CLICKED, 0, 0, 7, 8, 1, false));
    assertEquals(List.of("key a", "click 7"), seen);
  }
}
