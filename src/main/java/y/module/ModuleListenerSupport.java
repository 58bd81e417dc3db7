package y.module;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners of a module and tells them of its stages.
 */
public class ModuleListenerSupport {
  private final YModule module;
  private final List listeners = new ArrayList();

  /** Creates the support for the given module. */
  public ModuleListenerSupport(YModule module) {
    this.module = module;
  }

  /** Adds a listener. */
  public void addModuleListener(ModuleListener listener) {
    listeners.add(listener);
  }

  /** Removes a listener. */
  public void removeModuleListener(ModuleListener listener) {
    listeners.remove(listener);
  }

  /** Returns the registered listeners. */
  public ModuleListener[] getModuleListeners() {
    return (ModuleListener[]) listeners.toArray(new ModuleListener[listeners.size()]);
  }

  /** Returns whether any listener is registered. */
  public boolean hasListeners() {
    return !listeners.isEmpty();
  }

  private void fire(int stage, Throwable exception) {
    ModuleListener[] ls = getModuleListeners();
    for (int i = 0; i < ls.length; i++) {
      ls[i].moduleEventHappened(module, stage, exception);
    }
  }

  /** Tells the listeners that init is about to run. */
  public void fireModuleInitializing() {
    fire(ModuleListener.INITIALIZING, null);
  }

  /** Tells the listeners that mainrun is about to run. */
  public void fireModuleMainRunStarting() {
    fire(ModuleListener.MAIN_RUN_STARTING, null);
  }

  /** Tells the listeners that mainrun has finished. */
  public void fireModuleMainRunFinished() {
    fire(ModuleListener.MAIN_RUN_FINISHED, null);
  }

  /** Tells the listeners that dispose has run. */
  public void fireModuleDisposed() {
    fire(ModuleListener.DISPOSED, null);
  }

  /** Tells the listeners of the throwable. */
  public void fireExceptionThrown(Throwable t) {
    fire(ModuleListener.EXCEPTION_THROWN, t);
  }
}
