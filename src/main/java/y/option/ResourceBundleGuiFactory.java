package y.option;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * A {@link GuiFactory} whose texts for the option items come from resource bundles.
 */
public class ResourceBundleGuiFactory implements GuiFactory {
  private final List bundles = new ArrayList();

  /** Creates a factory without bundles. */
  public ResourceBundleGuiFactory() {
  }

  /**
   * Loads the resource bundle of the given base name and keeps it.
   * @throws java.util.MissingResourceException if there is no such bundle
   */
  public void addBundle(String name) {
    bundles.add(ResourceBundle.getBundle(name));
  }
}
