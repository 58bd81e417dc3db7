/*
 * Checks MultiComponentLayerer, which layers each connected component with the wrapped layerer and
 * merges the results in comparator order. It also checks DefaultLayeredComponentsMerger's
 * layer-by-layer append and the IllegalArgumentException on null collaborators. describe turns a
 * Layers object into text shared with OldLayererWrapperTest.
 */
package y.layout.hierarchic.incremental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Comparator;

import org.junit.Test;

import y.base.Edge;
import y.base.Node;
import y.base.NodeList;
import y.layout.hierarchic.LongestPathLayerer;
import y.view.Graph2D;

public class MultiComponentLayererTest {
  /** Joins the nodes of each layer, e.g. "y1 x1|y2 x2|y3". */
  static String describe(Layers layers, String[] names, Node[] nodes) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < layers.size(); i++) {
      sb.append(i > 0 ? "|" : "");
      NodeList list = layers.getLayer(i).getList();
      // Nodes are named in layer-list order, and nodes missing from the nodes array are skipped.
      for (int j = 0; j < list.size(); j++) {
        for (int k = 0; k < nodes.length; k++) {
          if (nodes[k] == list.get(j)) {
            sb.append(j > 0 ? " " : "").append(names[k]);
          }
        }
      }
    }
    return sb.toString();
  }

  @Test
  public void layersEachComponentAndMergesThemInComparatorOrder() {
    Graph2D graph = new Graph2D();
    String[] names = {"x1", "x2", "y1", "y2", "y3"};
    Node[] n = new Node[names.length];
    for (int i = 0; i < n.length; i++) {
      n[i] = graph.createNode();
    }
    graph.createEdge(n[0], n[1]);
    graph.createEdge(n[2], n[3]);
    graph.createEdge(n[3], n[4]);
    // x1 and x2 form one component, while y1 to y3 form a cycle, whose back edge must be reversed
    // for layering.
    Edge back = graph.createEdge(n[4], n[2]);
    Comparator largerFirst = new Comparator() {
      public int compare(Object a, Object b) {
        return ((NodeList) b).size() - ((NodeList) a).size();
      }
    };
    Layers layers = new Layers();
    new MultiComponentLayerer(new OldLayererWrapper(new LongestPathLayerer()),
        new DefaultLayeredComponentsMerger(), largerFirst).assignLayers(graph, layers, null);
    // With larger components first, the three-node y component is merged first, so its nodes come
    // before x's in each shared layer.
    assertEquals("y1 x1|y2 x2|y3", describe(layers, names, n));
    assertEquals(5, graph.nodeCount());
    // The edge reversed for layering is turned back, so n[4] is its source again.
    assertEquals(n[4], back.source());
  }

  @Test
  public void mergeAppendsLayerByLayerAndAddsMissingLayers() {
    Graph2D graph = new Graph2D();
    Node[] n = {graph.createNode(), graph.createNode(), graph.createNode()};
    Layers target = new Layers();
    target.insert((byte) 0, 0).add(n[0]);
    Layers source = target.createInstance();
    source.insert((byte) 0, 0).add(n[1]);
    // The byte is the layer type and the int is the index, so source has a type-3 layer at index 1
    // that target lacks.
    source.insert((byte) 3, 1).add(n[2]);
    new DefaultLayeredComponentsMerger().merge(graph, null, source, target);
    assertEquals("a b|c", describe(target, new String[] {"a", "b", "c"}, n));
    assertEquals(3, target.getLayer(1).getType());
    // Merging copies nodes into target but leaves source with both its layers.
    assertEquals(2, source.size());
  }

  @Test
  public void nullLayerersAndMergersAreRejected() {
    Layerer layerer = new OldLayererWrapper(new LongestPathLayerer());
    MultiComponentLayerer multi = new MultiComponentLayerer(layerer);
    // A null comparator is accepted here; only the six calls below must throw.
    multi.setComponentComparator(null);
    Runnable[] calls = {
      () -> new MultiComponentLayerer(null),
      () -> new MultiComponentLayerer(layerer, null, null),
      () -> multi.setSingleComponentLayerer(null),
      () -> multi.setMerger(null),
      () -> new OldLayererWrapper(null),
      () -> new OldLayererWrapper(new LongestPathLayerer()).setOldLayerer(null),
    };
    for (int i = 0; i < calls.length; i++) {
      try {
        calls[i].run();
        fail("call " + i + " accepted null");
      } catch (IllegalArgumentException expected) {
      }
    }
  }
}
