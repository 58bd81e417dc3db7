package y.layout;

/**
 * Runs a layout stage around a core layouter.
 */
public class CompositeLayoutStage implements Layouter {
  private final LayoutStage stage;

  /** Creates a layouter that runs <code>stage</code> with <code>core</code> as its core. */
  public CompositeLayoutStage(LayoutStage stage, Layouter core) {
    stage.setCoreLayouter(core);
    this.stage = stage;
  }

  /** Returns whether the stage around its core can lay out the graph. */
  public boolean canLayout(LayoutGraph graph) {
    return stage.canLayout(graph);
  }

  /** Runs the stage around its core. */
  public void doLayout(LayoutGraph graph) {
    stage.doLayout(graph);
  }
}
