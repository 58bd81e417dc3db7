package y.view;

/**
 * A node realizer whose mouse input editor comes from a provider installed on it.
 */
public class GenericNodeRealizer extends NodeRealizer {
  private GenericMouseInputEditorProvider editorProvider;

  /** Installs the provider asked for this node's editor (null for none). */
  public void setMouseInputEditorProvider(GenericMouseInputEditorProvider provider) {
    editorProvider = provider;
  }

  /** Asks the installed provider, if any. */
  public MouseInputEditor findMouseInputEditor(Graph2DView view, double x, double y, HitInfo hit) {
    return editorProvider == null ? null : editorProvider.findMouseInputEditor(this, view, x, y, hit);
  }

  /** Finds the editor for a point of a node. */
  public interface GenericMouseInputEditorProvider {
    /** Returns the editor for world point (x, y) of the realizer's node in the view, or null. */
    MouseInputEditor findMouseInputEditor(NodeRealizer nr, Graph2DView view, double x, double y,
        HitInfo hi);
  }
}
