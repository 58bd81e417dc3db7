package y.util.pq;

import java.util.ArrayList;

import y.base.DataMap;

/**
 * A binary-heap min-priority queue of objects with double priorities.
 * The priority map receives each object's priority, the position map its heap index
 * (null once the object has left the queue). Both may be the same map.
 */
public class DoubleObjectPQ {
  private final ArrayList items;
  private final ArrayList priorities;
  private final DataMap priorityMap;
  private final DataMap positionMap;

  /** Creates an empty queue with the given initial capacity and the maps for priorities and positions. */
  public DoubleObjectPQ(int initialSize, DataMap priorityMap, DataMap positionMap) {
    this.items = new ArrayList(initialSize);
    this.priorities = new ArrayList(initialSize);
    this.priorityMap = priorityMap;
    this.positionMap = positionMap;
  }

  /** Adds an object with the given priority. */
  public void add(Object o, double priority) {
    items.add(o);
    priorities.add(new Double(priority));
    priorityMap.setDouble(o, priority);
    siftUp(items.size() - 1);
  }

  /** Returns whether the queue is empty. */
  public boolean isEmpty() {
    return items.isEmpty();
  }

  /** Removes and returns an object with minimal priority. */
  public Object removeMin() {
    Object min = items.get(0);
    int last = items.size() - 1;
    place(items.get(last), (Double) priorities.get(last), 0);
    items.remove(last);
    priorities.remove(last);
    if (!items.isEmpty()) siftDown(0);
    positionMap.set(min, null);
    return min;
  }

  /** Lowers the priority of an object in the queue. */
  void decreasePriority(Object o, double priority) {
    int index = positionMap.getInt(o);
    priorityMap.setDouble(o, priority);
    priorities.set(index, new Double(priority));
    siftUp(index);
  }

  private double priority(int index) {
    return ((Double) priorities.get(index)).doubleValue();
  }

  private void place(Object o, Double priority, int index) {
    items.set(index, o);
    priorities.set(index, priority);
    positionMap.setInt(o, index);
  }

  private void siftUp(int index) {
    Object o = items.get(index);
    Double p = (Double) priorities.get(index);
    while (index > 0 && priority((index - 1) / 2) > p.doubleValue()) {
      int parent = (index - 1) / 2;
      place(items.get(parent), (Double) priorities.get(parent), index);
      index = parent;
    }
    place(o, p, index);
  }

  private void siftDown(int index) {
    Object o = items.get(index);
    Double p = (Double) priorities.get(index);
    while (2 * index + 1 < items.size()) {
      int child = 2 * index + 1;
      if (child + 1 < items.size() && priority(child + 1) < priority(child)) child++;
      if (priority(child) >= p.doubleValue()) break;
      place(items.get(child), (Double) priorities.get(child), index);
      index = child;
    }
    place(o, p, index);
  }
}
