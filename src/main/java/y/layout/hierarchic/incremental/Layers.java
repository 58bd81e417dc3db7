package y.layout.hierarchic.incremental;

import java.util.ArrayList;
import java.util.List;

/**
 * The ordered list of layers, from top (index 0) to bottom.
 */
public class Layers
{
  private final List layers = new ArrayList();

  /** Returns a new empty Layers. */
  public Layers createInstance() {
    return new Layers();
  }

  /** Inserts a new empty layer of the given type at the index and returns it. */
  public Layer insert(final byte type, final int index) {
    final Layer layer = new Layer(type);
    layers.add(index, layer);
    return layer;
  }

  /** Returns the layer at the index. */
  public Layer getLayer(final int index) {
    return (Layer) layers.get(index);
  }

  /** Returns the number of layers. */
  public int size() {
    return layers.size();
  }
}
