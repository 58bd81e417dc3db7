package y.layout;

/**
 * Runs a layout stage with this stage's core layouter as the stage's core.
 */
public class CompositeLayoutStage extends AbstractLayoutStage {
  private final LayoutStage stage;

  /** Creates a stage that runs <code>stage</code> around <code>core</code>. */
  public CompositeLayoutStage(LayoutStage stage, Layouter core) {
    super(core);
    this.stage = stage;
  }

  /** Returns whether the stage, around the current core layouter, can lay out the graph. */
  public boolean canLayout(LayoutGraph graph) {
    stage.setCoreLayouter(getCoreLayouter());
    return stage.canLayout(graph);
  }

  /** Runs the stage around the current core layouter. */
  public void doLayout(LayoutGraph graph) {
    stage.setCoreLayouter(getCoreLayouter());
    stage.doLayout(graph);
  }
}
