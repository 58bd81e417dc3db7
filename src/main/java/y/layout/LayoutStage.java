package y.layout;

/**
 * A layouter that wraps a core layouter and does its work before or after it.
 */
public interface LayoutStage extends Layouter {
  /** Returns the core layouter. */
  Layouter getCoreLayouter();

  /** Sets the core layouter. */
  void setCoreLayouter(Layouter layouter);
}
