package y.module;

import java.util.HashMap;
import java.util.Map;

import y.base.DataProvider;
import y.layout.Layouter;
import y.view.Graph2D;
import y.view.Graph2DLayoutExecutor;

/**
 * A module that runs a layouter on its graph.
 */
public abstract class LayoutModule extends YModule {
  private Graph2DLayoutExecutor layoutExecutor;
  private final Map backups = new HashMap();

  /** Creates a layout module with the given name. */
  public LayoutModule(String name) {
    super(name);
  }

  /** Returns the executor that runs the layouters of this module. */
  public Graph2DLayoutExecutor getLayoutExecutor() {
    if (layoutExecutor == null) {
      layoutExecutor = new Graph2DLayoutExecutor();
    }
    return layoutExecutor;
  }

  /** Runs the layouter on the module's graph, then fits the current view to it. */
  protected void launchLayouter(Layouter layouter) {
    getLayoutExecutor().doLayout(getGraph2D(), layouter);
    fitGraph2DView();
  }

  /** Remembers the data provider registered under the key (or that there is none). */
  protected void backupDataProvider(Graph2D graph, Object key) {
    backups.put(key, graph.getDataProvider(key));
  }

  /** Puts the remembered data provider back under the key, or removes the key if there was none. */
  protected void restoreDataProvider(Graph2D graph, Object key) {
    DataProvider dp = (DataProvider) backups.remove(key);
    if (dp != null) {
      graph.addDataProvider(key, dp);
    } else {
      graph.removeDataProvider(key);
    }
  }
}
