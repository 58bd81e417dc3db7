package y.layout.hierarchic.incremental;

import java.util.Comparator;

import y.algo.GraphConnectivity;
import y.base.DataProvider;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.layout.LayoutGraph;
import y.util.Comparators;
import y.util.GraphPartitionManager;

/**
 * A {@link y.layout.hierarchic.incremental.Layerer}
 * capable of treating multiple components.
 * First, the components are optionally sorted by means of a
 * given <code>Comparator</code>. Then the parameterized
 * {@link y.layout.hierarchic.incremental.Layerer} is
 * used for layer assignment for every component in the input graph
 * separately, and each resulting layered component is
 * merged using a {@link y.layout.hierarchic.incremental.LayeredComponentsMerger}
 * implementation.
 */
public class MultiComponentLayerer implements Layerer
{
  private Layerer singleComponentLayerer;
  private LayeredComponentsMerger merger;
  private Comparator componentComparator;

  /**
   * Creates a new MultiComponentLayerer with a {@link DefaultLayeredComponentsMerger}.
   * @param layerer the single component layerer
   * @see #setMerger(LayeredComponentsMerger)
   * @see #setComponentComparator(Comparator)
   */
  public MultiComponentLayerer(final Layerer layerer) {
    // The comparator is left null, so components stay in the order in which they were numbered by
    // connected component.
    this(layerer, new DefaultLayeredComponentsMerger(), null);
  }

  /**
   * Creates a new MultiComponentLayerer.
   * @param singleComponentLayerer the single component layerer
   * @param merger the merger
   * @param componentComparator the comparator
   * @see #setMerger(LayeredComponentsMerger)
   * @see #setComponentComparator(Comparator)
   */
  public MultiComponentLayerer(
    final Layerer singleComponentLayerer,
    final LayeredComponentsMerger merger,
    final Comparator componentComparator)
  {
    // The comparator may be null, but layerer and merger may not, because assignLayers calls both
    // without checking.
    if(singleComponentLayerer == null || merger == null) {
      throw new IllegalArgumentException();
    }
    this.componentComparator = componentComparator;
    this.merger = merger;
    this.singleComponentLayerer = singleComponentLayerer;
  }
  
  /* (non-Javadoc)
   * @see y.layout.hierarchic.incremental.Layerer#assignLayers(y.layout.LayoutGraph, y.layout.hierarchic.incremental.Layers, y.layout.hierarchic.incremental.LayoutDataProvider)
   */
  public void assignLayers(final LayoutGraph graph, final Layers layers, final LayoutDataProvider ldp) {
    final Layerer layerer = getSingleComponentLayerer();
    final LayeredComponentsMerger m = getMerger();
    // Holds each node's component index. It is disposed in the finally block, so it is released
    // even if a layerer or merger throws.
    final NodeMap nodeMap = graph.createNodeMap();
    try {
      // An empty graph gives zero components: no lists are built and nothing is layered or merged.
      final int componentCount = GraphConnectivity.connectedComponents(graph, nodeMap);
      //deal with trivial cases!
      if(componentCount == 1) {
        layerer.assignLayers(graph, layers, ldp);
        return;
      }
      //do multi component layering
      final NodeList[] components = new NodeList[componentCount];
      for (int i = 0; i < components.length; i++) {
        components[i] = new NodeList();
      }
      //assign node to components
      for (NodeCursor nc = graph.nodes();nc.ok();nc.next()) {
        // Component indices run from 0 to componentCount - 1, so they index the array directly.
        // Every list gets at least one node.
        components[nodeMap.getInt(nc.node())].add(nc.node());
      }
      //sort component in one special order
      sort(components, nodeMap);

      //partition job
      final GraphPartitionManager gpm = new GraphPartitionManager(graph, nodeMap);
      for (int i = 0; i < components.length; i++) {
        // This is never null, since every component has at least one node.
        final Node k = components[i].firstNode();
        // Displays only this component's partition, so the next layering call sees just this
        // component.
        gpm.displayPartition(nodeMap.get(k));

        // Each component gets fresh Layers that are merged into the shared result in array order.
        // The comparator therefore decides the merge order.
        final Layers componentLayers = layers.createInstance();
        layerer.assignLayers(graph, componentLayers, ldp);
        m.merge(graph, ldp, componentLayers, layers);
      }
      // Shows all components again once every one has been merged.
      gpm.unhideAll();
    } finally {
      graph.disposeNodeMap(nodeMap);
    }
  }

  /**
   * Sorts the partition part of the components via a {@link Comparators} wrapper.
   * @param components the partition to arrange
   * @param partitionMap the value for the partition
   */
  protected void sort(final NodeList[] components,
                      final DataProvider partitionMap)
  {
    final Comparator c = getComponentComparator();
    // With a null comparator the components keep their connectivity numbering order.
    if(c != null) {
      Comparators.sort(components, c);
    }
  }

  /**
   * Returns the single component layerer as set in the constructor.
   * @return the single component layerer as set in the constructor.
   * @see #MultiComponentLayerer(Layerer)
   * @see #MultiComponentLayerer(Layerer, LayeredComponentsMerger, Comparator)
   */
  public Layerer getSingleComponentLayerer() {
    return this.singleComponentLayerer;
  }

  /**
   * Sets the single component layerer.
   * @param singleComponentLayerer the layerer argument
   * @see #MultiComponentLayerer(Layerer)
   * @see #MultiComponentLayerer(Layerer, LayeredComponentsMerger, Comparator)
   * @see #getSingleComponentLayerer()
   * @throws java.lang.IllegalArgumentException if layerer is <code>null</code>.
   */
  public void setSingleComponentLayerer(final Layerer singleComponentLayerer) {
    if(singleComponentLayerer == null) {
      throw new IllegalArgumentException();
    }
    this.singleComponentLayerer = singleComponentLayerer;
  }

  /**
   * Returns the merger as set in the constructor.
   * @return the merger as set in the constructor.
   * @see #MultiComponentLayerer(Layerer, LayeredComponentsMerger, Comparator)
   * @see #setMerger(LayeredComponentsMerger)
   */
  public LayeredComponentsMerger getMerger() {
    return this.merger;
  }

  /**
   * Sets the merger.
   * @param merger the merger argument
   * @see #MultiComponentLayerer(Layerer, LayeredComponentsMerger, Comparator)
   * @see #getMerger()
   * @throws java.lang.IllegalArgumentException if passed a <code>null</code> reference
   */
  public void setMerger(final LayeredComponentsMerger merger) {
    if(merger == null) {
      throw new IllegalArgumentException();
    }
    this.merger = merger;
  }

  /**
   * Returns the active component comparator.
   * @return the active component comparator
   * @see #setComponentComparator(Comparator)
   */
  public Comparator getComponentComparator() {
    return this.componentComparator;
  }

  /**
   * The specified <code>Comparator</code> will be used to determine the order
   * of the components.
   * Set to <code>null</code> to leave the components unsorted, as in the
   * {@link #MultiComponentLayerer(Layerer) default} settings.
   * @param componentComparator the comparator to use
   * @see #getComponentComparator()
   * @see #MultiComponentLayerer(Layerer, LayeredComponentsMerger, Comparator)
   */
  public void setComponentComparator(final Comparator componentComparator) {
    this.componentComparator = componentComparator;
  }
}
