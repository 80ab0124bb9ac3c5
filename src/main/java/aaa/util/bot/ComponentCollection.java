/*
 * Final ComposedComponent whose addComponent override only delegates to super.
 */
package aaa.util.bot;

public final class ComponentCollection extends ComposedComponent {
  @Override
  public void addComponent(Component component) {
    super.addComponent(component);
  }
}
