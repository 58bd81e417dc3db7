/*
 * Tests the linked YList, an EdgeList filtered by a provider, data maps with their number
 * conversions and missing-key defaults, and the constant provider and adapter.
 */
package y.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;

import y.util.DataProviderAdapter;
import y.util.DataProviders;
import y.util.Maps;

public class ListsAndMapsTest {
  @Test
  public void yListKeepsCellsLinked() {
    YList list = new YList();
    list.add("b");
    list.addFirst("a");
    list.addLast("c");
    // Inserts at index 1, before "b".
    list.add(1, "x");
    assertEquals(Arrays.asList(new Object[] {"a", "x", "b", "c"}), list);
    assertEquals("x", list.remove(1));
    for (Iterator it = list.iterator(); it.hasNext();) {
      if ("b".equals(it.next())) it.remove();
    }
    // With "x" and "b" removed, pop takes "a" off the front, leaving "c" as the only cell.
    assertEquals("a", list.pop());
    assertSame("c", list.firstCell().getInfo());
    assertNull(list.firstCell().succ());

    YList other = new YList();
    other.add("d");
    other.add("e");
    // Moves other's elements to the end of list and leaves other empty.
    list.splice(other);
    assertTrue(other.isEmpty());
    assertEquals(Arrays.asList(new Object[] {"c", "d", "e"}), list);
    list.add("f");
    assertEquals("f", list.get(3));
    list.clear();
    assertTrue(list.isEmpty());
    assertNull(list.firstCell());
  }

  @Test
  public void edgeListKeepsEdgesTheProviderAccepts() {
    Graph graph = new Graph();
    Node a = graph.createNode();
    Edge e1 = graph.createEdge(a, a);
    Edge e2 = graph.createEdge(a, a);
    EdgeMap selected = graph.createEdgeMap();
    selected.setBool(e2, true);
    // Keeps only the edges for which the provider answers true, here e2 alone.
    EdgeList list = new EdgeList(graph.edges(), selected);
    assertEquals(1, list.size());
    assertSame(e2, list.lastEdge());
    assertFalse(list.contains(e1));
  }

  @Test
  public void mapsConvertNumbersAndReadMissingKeysAsDefaults() {
    DataMap map = Maps.createHashedDataMap();
    map.setInt("i", 3);
    map.setDouble("d", 2.75);
    map.setBool("b", true);
    assertEquals(3.0, map.getDouble("i"), 0);
    // 2.75 read as an int gives 2: the fraction is dropped.
    assertEquals(2, map.getInt("d"));
    assertTrue(map.getBool("b"));
    assertEquals(new Integer(3), map.get("i"));
    // A missing key reads as 0, 0.0, false or null, according to the type asked for.
    assertEquals(0, map.getInt("none"));
    assertEquals(0.0, map.getDouble("none"), 0);
    assertFalse(map.getBool("none"));
    assertNull(map.get("none"));

    Graph graph = new Graph();
    NodeMap nodeMap = graph.createNodeMap();
    Node v = graph.createNode();
    nodeMap.set(v, "value");
    // After disposal, the map reads null for a node it held a value for.
    graph.disposeNodeMap(nodeMap);
    assertNull(nodeMap.get(v));
  }

  @Test
  public void constantProviderAndAdapter() {
    DataProvider dp = DataProviders.createConstantDataProvider(new Double(1.5));
    // The constant is returned for any key, this or null, and 1.5 read as an int gives 1.
    assertEquals(1, dp.getInt(this));
    assertEquals(1.5, dp.getDouble(null), 0);
    try {
      new DataProviderAdapter().getBool(this);
      throw new AssertionError("adapter must not answer");
    } catch (UnsupportedOperationException expected) {
      // only overridden methods answer
    }
  }
}
