package y.base;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A doubly linked list of {@link ListCell}s.
 */
public class YList extends AbstractList {
  private ListCell first;
  private ListCell last;
  private int size;

  /** Creates an empty list. */
  public YList() {
  }

  public int size() {
    return size;
  }

  public Object get(int index) {
    return cellAt(index).info;
  }

  public void add(int index, Object o) {
    insertBefore(o, index == size ? null : cellAt(index));
  }

  public Object remove(int index) {
    ListCell cell = cellAt(index);
    unlink(cell);
    return cell.info;
  }

  public void clear() {
    first = last = null;
    size = 0;
    modCount++;
  }

  public Iterator iterator() {
    return new Iterator() {
      private ListCell nextCell = first;
      private ListCell lastReturned;

      public boolean hasNext() {
        return nextCell != null;
      }

      public Object next() {
        if (nextCell == null) throw new NoSuchElementException();
        lastReturned = nextCell;
        nextCell = nextCell.succ;
        return lastReturned.info;
      }

      public void remove() {
        if (lastReturned == null) throw new IllegalStateException();
        unlink(lastReturned);
        lastReturned = null;
      }
    };
  }

  /** Inserts the element at the front of the list. */
  public void addFirst(Object o) {
    insertBefore(o, first);
  }

  /** Appends the element at the end of the list. */
  public void addLast(Object o) {
    insertBefore(o, null);
  }

  /** Removes and returns the first element. */
  public Object pop() {
    if (first == null) throw new NoSuchElementException();
    ListCell cell = first;
    unlink(cell);
    return cell.info;
  }

  /** Moves all elements of the given list to the end of this one, leaving the other list empty. */
  public void splice(YList list) {
    if (list == this || list.first == null) return;
    if (last == null) {
      first = list.first;
    } else {
      last.succ = list.first;
      list.first.pred = last;
    }
    last = list.last;
    size += list.size;
    modCount++;
    list.clear();
  }

  /** Returns the first cell, or null for an empty list. */
  public ListCell firstCell() {
    return first;
  }

  private ListCell cellAt(int index) {
    if (index < 0 || index >= size) throw new IndexOutOfBoundsException("Index: " + index + ", size: " + size);
    ListCell cell = first;
    for (int i = 0; i < index; i++) cell = cell.succ;
    return cell;
  }

  private void insertBefore(Object o, ListCell successor) {
    ListCell cell = new ListCell(o);
    ListCell predecessor = successor == null ? last : successor.pred;
    cell.pred = predecessor;
    cell.succ = successor;
    if (predecessor == null) first = cell; else predecessor.succ = cell;
    if (successor == null) last = cell; else successor.pred = cell;
    size++;
    modCount++;
  }

  private void unlink(ListCell cell) {
    if (cell.pred == null) first = cell.succ; else cell.pred.succ = cell.succ;
    if (cell.succ == null) last = cell.pred; else cell.succ.pred = cell.pred;
    cell.pred = cell.succ = null;
    size--;
    modCount++;
  }
}
