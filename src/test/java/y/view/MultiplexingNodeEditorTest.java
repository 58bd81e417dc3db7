/*
 * Drives a Graph2DView with synthetic mouse events to check how a realizer's multiplexing editor
 * picks among its node editors: a recording probe that may start only in the node's top band, and
 * an event reporter. Helpers take world points and convert them to view pixels. An EditMode
 * handles whatever no editor takes, so the node's position shows where a gesture went.
 */
package y.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.ChangeListener;

import org.junit.Test;

import y.base.Node;

public class MultiplexingNodeEditorTest {
  /** The caller's editor: valid in the node's top 10 units, starts on one event id, stops on release. */
  static class Probe extends AbstractMouseInputEditor implements MultiplexingNodeEditor.NodeEditor {
    final List events = new ArrayList();
    /**
     * Tests set this to MOUSE_CLICKED or 0 so that a press does not start the probe; no event sent
     * here has id 0.
     */
    int startsOn = MouseEvent.MOUSE_PRESSED;
    int starts;
    /**
     * Net count of added minus removed listeners: 1 while the multiplexer follows the probe, 0
     * once it stopped.
     */
    int listeners;
    NodeRealizer nr;

    public void setContext(Graph2DView view, MultiplexingNodeEditor medi, NodeRealizer realizer) {
      // A null realizer, as after medi.stopEditing, makes every start position invalid.
      nr = realizer;
    }

    public boolean isValidStartPosition(double x, double y) {
      // With the node at (100, 100) and size 38 x 28, this holds inside the node for y below 110:
      // (135, 102) passes, (120, 120) is too low, and (145, 105) is right of x = 138.
      return nr != null && nr.contains(x, y) && y < nr.getY() + 10;
    }

    public Cursor getCursor(Mouse2DEvent e) {
      return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }

    public boolean startsEditing(Mouse2DEvent e) {
      return e.getId() == startsOn && isValidStartPosition(e.getX(), e.getY());
    }

    public void startEditing() {
      starts++;
      super.startEditing();
    }

    public void mouse2DEventHappened(Mouse2DEvent e) {
      events.add(new Integer(e.getId()));
      if (e.getId() == MouseEvent.MOUSE_RELEASED) {
        // Stopping on release is what lets the next press start the probe anew.
        stopEditing();
      }
    }

    public void addChangeListener(ChangeListener l) {
      listeners++;
      super.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
      listeners--;
      super.removeChangeListener(l);
    }
  }

  private final Graph2D graph = new Graph2D();
  private final Node node = graph.createNode();
  private final Graph2DView view = new Graph2DView(graph);
  private final MultiplexingNodeEditor medi = new MultiplexingNodeEditor();
  private final Probe probe = new Probe();
  /**
   * Pre-incremented per event, so each event gets a later timestamp.
   */
  private long when;

  public MultiplexingNodeEditorTest() {
    GenericNodeRealizer nr = new GenericNodeRealizer();
    nr.setLocation(100, 100);
    nr.setSize(38, 28);
    nr.setMouseInputEditorProvider(medi);
    graph.setRealizer(node, nr);
    medi.addNodeEditor(probe);
    medi.addNodeEditor(new MultiplexingNodeEditor.EventReporter());
    view.setSize(400, 300);
    view.addViewMode(new EditMode());
    view.fitContent(); // zoom 10: world (120, 105) is shown at (210, 60)
  }

  /** Dispatches a mouse event at world point (x, y). */
  private void send(int id, int x, int y) {
    // Moves carry no button; every other event uses the left button.
    send(id, x, y, id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1);
  }

  private void send(int id, int x, int y, int button) {
    Point2D vp = view.getViewPoint2D();
    // The fitted view point is (99, 99) at zoom 10, so x = 120 gives (120 - 99) * 10 = 210 and y =
    // 105 gives 60.
    int px = (int) Math.round((x - vp.getX()) * view.getZoom());
    int py = (int) Math.round((y - vp.getY()) * view.getZoom());
    view.dispatchEvent(new MouseEvent(view, id, ++when, 0, px, py, 1, false, button));
  }

  private void press(int x, int y, int dx, int dy) {
    send(MouseEvent.MOUSE_MOVED, x, y);
    send(MouseEvent.MOUSE_PRESSED, x, y);
    // One drag suffices to see whether the edit mode moved the node or an editor took the events.
    send(MouseEvent.MOUSE_DRAGGED, x + dx, y + dy);
  }

  private void gesture(int x, int y, int dx, int dy) {
    // Integer halves: dx = 20 drags to +10 and then +20, so the probe records PRESSED, DRAGGED,
    // DRAGGED, RELEASED.
    press(x, y, dx / 2, dy / 2);
    send(MouseEvent.MOUSE_DRAGGED, x + dx, y + dy);
    send(MouseEvent.MOUSE_RELEASED, x + dx, y + dy);
  }

  private int cursor() {
    return view.getCursor().getType();
  }

  private void assertNodeAt(double x, double y) {
    assertEquals(x, graph.getX(node), 1e-9);
    assertEquals(y, graph.getY(node), 1e-9);
  }

  @Test
  public void editorCursorOnlyWhereItMayStart() {
    send(MouseEvent.MOUSE_MOVED, 120, 105);
    assertEquals(Cursor.HAND_CURSOR, cursor());
    send(MouseEvent.MOUSE_MOVED, 120, 120);
    assertEquals(Cursor.DEFAULT_CURSOR, cursor());
    send(MouseEvent.MOUSE_MOVED, 135, 102);
    assertEquals(Cursor.HAND_CURSOR, cursor());
    send(MouseEvent.MOUSE_MOVED, 145, 105);
    assertEquals(Cursor.DEFAULT_CURSOR, cursor());
  }

  @Test
  public void pressStartsTheEditorAndDragAndReleaseReachIt() {
    gesture(120, 105, 20, 20);
    assertEquals(Arrays.asList(new Integer[] {new Integer(MouseEvent.MOUSE_PRESSED),
        new Integer(MouseEvent.MOUSE_DRAGGED), new Integer(MouseEvent.MOUSE_DRAGGED),
        new Integer(MouseEvent.MOUSE_RELEASED)}), probe.events);
    assertFalse(probe.isEditing());
    // The probe took the whole gesture, so the node never left its initial location.
    assertNodeAt(100, 100);
  }

  @Test
  public void dragTheEditorDoesNotTakeMovesTheNode() {
    probe.startsOn = MouseEvent.MOUSE_CLICKED;
    press(120, 105, 10, 4);
    // The edit mode dragged the node by (10, 4); the later drag to (150, 125) totals (30, 20),
    // giving (130, 120).
    assertNodeAt(110, 104);
    send(MouseEvent.MOUSE_DRAGGED, 150, 125);
    send(MouseEvent.MOUSE_RELEASED, 150, 125);
    assertTrue(probe.events.isEmpty());
    assertNodeAt(130, 120);
    assertEquals(Cursor.DEFAULT_CURSOR, cursor());
  }

  @Test
  public void disabledMultiplexerFindsNoEditor() {
    medi.setEnabled(false);
    gesture(120, 105, 10, 4);
    assertEquals(Cursor.DEFAULT_CURSOR, cursor());
    assertTrue(probe.events.isEmpty());
    assertNodeAt(110, 104);
    // Disabled, the multiplexer returns null even at a valid start position.
    assertEquals(null, medi.findMouseInputEditor(null, view, 120, 105, null));
  }

  @Test
  public void editingStateFollowsTheEditors() {
    // A zero-length gesture still starts and stops the probe, so the next press is its second
    // start.
    gesture(120, 105, 0, 0);
    // The editor stopped: the multiplexer's listener is gone and the next press starts it anew.
    assertEquals(0, probe.listeners);
    send(MouseEvent.MOUSE_PRESSED, 120, 105);
    assertEquals(2, probe.starts);
    assertEquals(1, probe.listeners);
    // Stopping the multiplexer stops the editor, clears its context and shows the default cursor.
    medi.stopEditing();
    assertFalse(probe.isEditing());
    assertEquals(null, probe.nr);
    assertEquals(Cursor.DEFAULT_CURSOR, cursor());
    // A press that ends the multiplexer, where no editor may start, moves the node.
    send(MouseEvent.MOUSE_MOVED, 120, 105);
    send(MouseEvent.MOUSE_PRESSED, 120, 120);
    send(MouseEvent.MOUSE_DRAGGED, 125, 130);
    // The press at y = 120 is below the band, so the drag by (5, 10) moves the node from (100,
    // 100).
    assertNodeAt(105, 110);
  }

  @Test
  public void reporterReplaysOnlyTheLatestGesture() {
    // The probe never starts, so the edit mode moves the node by (10, 10).
    probe.startsOn = 0;
    gesture(120, 105, 10, 10);
    assertNodeAt(110, 110);
    // A right click at a start position is reported (the multiplexer stops): its press is replayed
    // to the edit mode, the older drag of the first gesture is not (it would move the node).
    send(MouseEvent.MOUSE_MOVED, 125, 112);
    send(MouseEvent.MOUSE_PRESSED, 125, 112, MouseEvent.BUTTON3);
    send(MouseEvent.MOUSE_CLICKED, 125, 112, MouseEvent.BUTTON3);
    // The node stays at (110, 110), because the first gesture's drag was not replayed.
    assertNodeAt(110, 110);
    assertEquals(Cursor.DEFAULT_CURSOR, cursor());
  }
}
