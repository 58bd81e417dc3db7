package y.module;

/**
 * Told of each stage of a module run and of an exception thrown during it.
 */
public interface ModuleListener {
  /** The module is about to run init. */
  int INITIALIZING = 0;
  /** The module is about to run mainrun. */
  int MAIN_RUN_STARTING = 1;
  /** mainrun has finished normally. */
  int MAIN_RUN_FINISHED = 2;
  /** The module has run dispose. */
  int DISPOSED = 3;
  /** The run threw; the throwable is passed along. */
  int EXCEPTION_THROWN = 4;

  /**
   * Called for each stage of the module's run.
   * @param module the module
   * @param stage one of the constants above
   * @param exception the throwable for EXCEPTION_THROWN, otherwise null
   */
  void moduleEventHappened(YModule module, int stage, Throwable exception);
}
