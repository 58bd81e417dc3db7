/*
 * Tests the YModule lifecycle with a Recording module and a Graph2D subclass that both append to a
 * shared log. start must fire the graph's pre event, back up realizers when enabled, run init,
 * mainrun and dispose with listener notifications between the stages, and fire the post event.
 * startAsThread runs the stages on another thread. Further tests cover option handler creation, a
 * LayoutModule that lays out the graph and fits the view, and data provider backup and restore.
 * assertLog compares the log and clears it for the next step.
 */
package y.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import y.base.Node;
import y.base.NodeCursor;
import y.geom.YPoint;
import y.layout.LayoutGraph;
import y.layout.Layouter;
import y.option.OptionHandler;
import y.option.ResourceBundleGuiFactory;
import y.util.DataProviders;
import y.view.Graph2D;
import y.view.Graph2DView;

public class YModuleTest {
  /**
   * Shared by the graph, the module and the listener; entries appear in the order of the calls.
   */
  private final List log = new ArrayList();

  /** Logs the events and backups, marking those on the event dispatch thread. */
  private final Graph2D graph = new Graph2D() {
    public void firePreEvent() {
      log.add(SwingUtilities.isEventDispatchThread() ? "pre@edt" : "pre");
      super.firePreEvent();
    }

    public void backupRealizers() {
      log.add(SwingUtilities.isEventDispatchThread() ? "backup@edt" : "backup");
      super.backupRealizers();
    }

    public void firePostEvent() {
      log.add(SwingUtilities.isEventDispatchThread() ? "post@edt" : "post");
      super.firePostEvent();
    }
  };

  /**
   * failure makes mainrun throw; a status of 0 or more is set as the exit status; thread keeps the
   * thread made by createThread so tests can join it.
   */
  private class Recording extends YModule {
    RuntimeException failure;
    /**
     * -1 leaves the exit status to the module.
     */
    short status = -1;
    Thread thread;
    int handlersCreated;

    Recording() {
      super("Recording");
    }

    protected void init() {
      log.add("init");
    }

    protected void mainrun() {
      log.add(SwingUtilities.isEventDispatchThread() ? "mainrun@edt" : "mainrun");
      if (failure != null) {
        throw failure;
      }
      if (status >= 0) {
        setExitStatus(status);
      }
    }

    protected void dispose() {
      log.add("dispose");
    }

    protected Thread createThread(Runnable r) {
      thread = super.createThread(r);
      return thread;
    }

    protected OptionHandler createOptionHandler() {
      // Counts calls so a test can show that the handler is built only once.
      handlersCreated++;
      return new OptionHandler(getModuleName());
    }
  }

  /** A module with a resource bundle named after its class (in the test resources). */
  static class Bundled extends YModule {
    Bundled() {
      super("Bundled");
    }

    protected void mainrun() {
    }

    protected OptionHandler createOptionHandler() {
      return new OptionHandler(getModuleName());
    }
  }

  private final ModuleListener listener = new ModuleListener() {
    public void moduleEventHappened(YModule module, int stage, Throwable exception) {
      // Stages are logged as L plus their number, and an exception as L: plus its message.
      log.add(stage == EXCEPTION_THROWN ? "L:" + exception.getMessage() : "L" + stage);
    }
  };

  private void assertLog(String[] expected) {
    assertEquals(Arrays.asList(expected), log);
    // Clearing after each comparison means each step checks only its own entries.
    log.clear();
  }

  @Test
  public void startRunsTheStagesInOrderInsideTheEventBracket() {
    Recording m = new Recording();
    m.addModuleListener(listener);
    m.status = YModule.PRECONDITION_VIOLATED;
    m.start(graph);
    // Listener stages 0 to 3 come after backup and after init, mainrun and dispose; the post event
    // comes last, after stage 3.
    assertLog(new String[] {"pre", "backup", "L0", "init", "L1", "mainrun", "L2", "dispose", "L3", "post"});
    assertEquals(YModule.PRECONDITION_VIOLATED, m.getExitStatus());

    m.status = -1;
    m.setBackupRealizersEnabled(false);
    m.removeModuleListener(listener);
    m.start(graph);
    // With no backup and no listener, only the event bracket and the three stages remain; status
    // -1 leaves SUCCESS.
    assertLog(new String[] {"pre", "init", "mainrun", "dispose", "post"});
    assertEquals(YModule.SUCCESS, m.getExitStatus());
  }

  @Test
  public void anExceptionGoesToTheListenersOrElseToTheCaller() {
    Recording m = new Recording();
    m.setBackupRealizersEnabled(false);
    m.failure = new IllegalStateException("boom");
    try {
      m.start(graph);
      fail("not rethrown");
    } catch (IllegalStateException e) {
      assertSame(m.failure, e);
    }
    // Without a listener the exception reaches the caller, dispose is not logged, and the post
    // event still fires.
    assertLog(new String[] {"pre", "init", "mainrun", "post"});
    assertEquals(YModule.FAILED, m.getExitStatus());

    m.addModuleListener(listener);
    m.start(graph);
    // With a listener, the exception is reported as L:boom and not rethrown; the exit status is
    // still FAILED.
    assertLog(new String[] {"pre", "L0", "init", "L1", "mainrun", "L:boom", "post"});
    assertEquals(YModule.FAILED, m.getExitStatus());
  }

  @Test
  public void startAsThreadRunsOffTheEventThreadAndFiresEventsWhereItWasStarted() throws Exception {
    final Recording m = new Recording();
    m.startAsThread(graph);
    // join waits for the worker thread that createThread captured.
    m.thread.join();
    // Started from the test thread, so no entry carries @edt.
    assertLog(new String[] {"pre", "backup", "init", "mainrun", "dispose", "post"});

    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        m.startAsThread(graph);
      }
    });
    m.thread.join();
    // Started on the event dispatch thread, the events and backup run there, while the stages run
    // on the worker thread.
    assertLog(new String[] {"pre@edt", "backup@edt", "init", "mainrun", "dispose", "post@edt"});

    m.setBackupRealizersEnabled(false);
    m.startAsThread(graph);
    m.thread.join();
    // With backups off, no pre or post event is logged in threaded mode.
    assertLog(new String[] {"init", "mainrun", "dispose"});
  }

  @Test
  public void theOptionHandlerIsCreatedOnceWithAGuiFactoryOnlyWhenABundleExists() {
    Recording m = new Recording();
    OptionHandler oh = m.getOptionHandler();
    assertSame(oh, m.getOptionHandler());
    assertEquals(1, m.handlersCreated);
    assertNull(oh.getGuiFactory());

    // An anonymous subclass of Bundled; the test expects the bundle found for Bundled to give it a
    // ResourceBundleGuiFactory too.
    YModule sub = new Bundled() {
    };
    assertTrue(sub.getOptionHandler().getGuiFactory() instanceof ResourceBundleGuiFactory);
  }

  @Test
  public void aLayoutModuleLaysOutTheGraphAndFitsTheCurrentView() {
    Node a = graph.createNode();
    Node b = graph.createNode();
    Graph2DView view = new Graph2DView(graph);
    view.setSize(220, 70);
    LayoutModule m = new LayoutModule("Place") {
      protected void mainrun() {
        launchLayouter(new Layouter() {
          public boolean canLayout(LayoutGraph g) {
            return true;
          }

          public void doLayout(LayoutGraph g) {
            int i = 0;
            for (NodeCursor nc = g.nodes(); nc.ok(); nc.next(), i++) {
              // Node i is centred at (1000 + 170i, 500.5 + 70i), so a is at (1000, 500.5) and b at
              // (1170, 570.5).
              g.setCenter(nc.node(), new YPoint(1000 + 170 * i, 500.5 + 70 * i));
            }
          }
        });
      }
    };
    m.start(graph);
    assertEquals(1170, graph.getCenterX(b), 0);
    // The exact box (985, 485.5)-(1185, 585.5) fills the 200 x 50 area inside the margins.
    assertEquals(0.5, view.getZoom(), 1e-9);
    // The box center x 1085 minus half the view width, 110, scaled by 1 / zoom gives the view
    // point x, 865.
    assertEquals(1085 - 110 / 0.5, view.getViewPoint2D().getX(), 1e-9);
    assertEquals(535.5 - 35 / 0.5, view.getViewPoint2D().getY(), 1e-9);

    BufferedImage image = new BufferedImage(220, 70, BufferedImage.TYPE_INT_RGB);
    view.paint(image.createGraphics());
    double zoom = view.getZoom();
    // Converts a's world center to image pixels using the view point and zoom.
    int ax = (int) ((graph.getCenterX(a) - view.getViewPoint2D().getX()) * zoom);
    int ay = (int) ((graph.getCenterY(a) - view.getViewPoint2D().getY()) * zoom);
    // The pixel at a's center must be orange, and the one in the same column at y 65 white.
    assertEquals(java.awt.Color.ORANGE.getRGB(), image.getRGB(ax, ay));
    assertEquals(java.awt.Color.WHITE.getRGB(), image.getRGB(ax, 65));
  }

  @Test
  public void aRestoredDataProviderIsTheBackedUpOneOrNone() {
    LayoutModule m = new LayoutModule("Backup") {
      protected void mainrun() {
      }
    };
    Object own = DataProviders.createConstantDataProvider("own");
    graph.addDataProvider("key", (y.base.DataProvider) own);
    // "none" has no provider when it is backed up, so restoring it must remove the temporary one.
    m.backupDataProvider(graph, "key");
    m.backupDataProvider(graph, "none");
    graph.addDataProvider("key", DataProviders.createConstantDataProvider("temp"));
    graph.addDataProvider("none", DataProviders.createConstantDataProvider("temp"));
    m.restoreDataProvider(graph, "key");
    m.restoreDataProvider(graph, "none");
    assertSame(own, graph.getDataProvider("key"));
    assertNull(graph.getDataProvider("none"));
  }
}
