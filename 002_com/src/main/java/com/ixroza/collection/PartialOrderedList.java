/*
 * Keeps unique elements in an order that respects only the pairs the comparator relates. Each add
 * compares the new element with every stored one, records BEFORE and AFTER as predecessor and
 * successor links, and clears the sorted flag. Any read through the iterator, get, indexOf or
 * toArray first runs sort, which threads the nodes into a chain behind head, so the order is
 * rebuilt lazily after additions.
 */
package com.ixroza.collection;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class PartialOrderedList<E> implements List<E> {
  /**
   * successors and predecessors hold the comparator's edges, next and prev form the sorted chain,
   * and marked tells sort that the node is already in the chain.
   */
  static class Node<E> {
    E value;
    LinkedList<Node<E>> successors = new LinkedList<>();
    LinkedList<Node<E>> predecessors = new LinkedList<>();
    Node<E> next = null;
    Node<E> prev = null;
    boolean marked = false;

    public Node(E object) {
      value = object;
    }

    public String toString() {
      return value.toString();
    }
  }

  /**
   * Starts at head, which holds no element, so the first next() yields the first real node; remove
   * unlinks through the list, while the current node keeps its own next link so the walk can go
   * on.
   */
  public static class IteratorImpl<E> implements Iterator<E> {
    private Node<E> node;
    private PartialOrderedList<E> list;

    public IteratorImpl(PartialOrderedList<E> list) {
      this.node = list.head;
      this.list = list;
    }

    @Override
    public boolean hasNext() {
      return node.next != null;
    }

    @Override
    public E next() {
      node = node.next;
      return node.value;
    }

    @Override
    public void remove() {
      list.remove(node.value);
    }
  }

  /**
   * allNodes finds nodes by element equality and supplies size, contains and the candidates for
   * sort; head is a sentinel with a null value, so every linked node has a prev.
   */
  private HashMap<E, Node<E>> allNodes = new HashMap<>();
  private boolean sorted = true;
  private Node<E> head = new Node<>(null);

  private PartialOrderComparator<E> comparator;

  public PartialOrderedList(PartialOrderComparator<E> c) {
    comparator = c;
  }

  @Override
  public boolean add(E o) {
    // Equal elements are rejected, so each element has exactly one node.
    if (allNodes.containsKey(o)) {
      return false;
    }

    sorted = false;

    Node<E> newNode = new Node<>(o);
    // Example: with a stored and the comparator saying a new b is AFTER a, a gains successor b and
    // b gains predecessor a; EQUAL and INDETERMINATE add no edge, so such elements may land in
    // either order.
    for (Node<E> node : allNodes.values()) {
      switch (comparator.compare(o, node.value)) {
      case BEFORE:
        newNode.successors.add(node);
        node.predecessors.add(newNode);
        break;
      case AFTER:
        node.successors.add(newNode);
        newNode.predecessors.add(node);
        break;
      default:
        break;
      }
    }

    allNodes.put(o, newNode);

    return true;
  }

  @Override
  public void add(int index, E element) {
    throw new RuntimeException("This operation is not supported");
  }

  @Override
  public boolean addAll(Collection<? extends E> c) {
    for (E o : c) {
      add(o);
    }
    return true;
  }

  @Override
  public boolean addAll(int index, Collection<? extends E> c) {
    throw new RuntimeException("This operation is not supported");
  }

  @Override
  public void clear() {
    allNodes.clear();
    // An empty chain is already in order, so no sort is needed.
    head.next = null;
    sorted = true;
  }

  @Override
  public boolean contains(Object o) {
    return allNodes.containsKey(o);
  }

  @Override
  public boolean containsAll(Collection<?> c) {
    for (Object o : c) {
      if (!contains(o)) {
        return false;
      }
    }

    return true;
  }

  @Override
  public E get(int index) {
    Iterator<E> iter = iterator();

    for (int i = 0; i < index; i++) {
      iter.next();
    }

    return iter.next();
  }

  @Override
  public int indexOf(Object o) {
    Iterator<E> iter = iterator();
    int index = 0;

    while (iter.hasNext()) {
      if (iter.next().equals(o)) {
        return index;
      }

      index++;
    }

    return -1;
  }

  @Override
  public boolean isEmpty() {
    return allNodes.isEmpty();
  }

  @Override
  public Iterator<E> iterator() {
    sort();
    return new IteratorImpl<E>(this);
  }

  @Override
  public ListIterator<E> listIterator() {
    throw new RuntimeException("This operation is not supported");
  }

  @Override
  public ListIterator<E> listIterator(int index) {
    throw new RuntimeException("This operation is not supported");
  }

  @Override
  public int lastIndexOf(Object o) {
    // Elements are unique, so the first match is also the last.
    return indexOf(o);
  }

  @Override
  public boolean remove(Object o) {
    Node<E> nodeToRemove = allNodes.remove(o);
    if (nodeToRemove == null) {
      return false;
    }

    for (Node<E> successor : nodeToRemove.successors) {
      successor.predecessors.remove(nodeToRemove);
    }

    for (Node<E> predecessor : nodeToRemove.predecessors) {
      predecessor.successors.remove(nodeToRemove);
    }
    
    // An unsorted chain is rebuilt by the next sort, so only a sorted one is patched here; prev is
    // never null because the first node follows head.
    if (sorted) {
      nodeToRemove.prev.next = nodeToRemove.next;
      if (nodeToRemove.next != null) {
        nodeToRemove.next.prev = nodeToRemove.prev;
      }
    }
    
    return true;
  }

  @Override
  public E remove(int index) {
    Iterator<E> iter = iterator();

    for (int i = 0; i < index; i++) {
      iter.next();
    }

    E o = iter.next();
    remove(o);

    return o;
  }

  @Override
  public boolean removeAll(Collection<?> c) {
    boolean changed = false;
    for (Object o : c) {
      if (remove(o)) {
        changed = true;
      }
    }

    return changed;
  }

  @Override
  public boolean retainAll(Collection<?> c) {
    throw new RuntimeException("This operation is not supported");
  }

  @Override
  public Object set(int index, Object element) {
    throw new RuntimeException("This operation is not supported");
  }

  @Override
  public int size() {
    return allNodes.size();
  }

  @Override
  public List subList(int fromIndex, int toIndex) {
    throw new RuntimeException("This operation is not supported");
  }

  @Override
  public Object[] toArray() {
    sort();

    Object[] result = new Object[allNodes.size()];
    Iterator<E> iter = iterator();
    for (int i = 0; i < allNodes.size(); i++) {
      result[i] = iter.next();
    }

    return result;
  }

  @Override
  public <T> T[] toArray(T[] a) {
    sort();

    // A shorter array is replaced by a copy of the right length; a longer one is filled from the
    // start and its remaining slots keep their values.
    if (a.length < allNodes.size()) {
      a = Arrays.copyOf(a, allNodes.size());
    }
    Iterator iter = iterator();
    for (int i = 0; i < allNodes.size(); i++) {
      a[i] = (T) iter.next();
    }

    return a;
  }

  // topological ordering: a node is linked in once all its predecessors are
  private void sort() {
    if (sorted) {
      return;
    }

    sorted = true;

    // Marks left from the previous pass would make every candidate be skipped as already linked.
    for (Node<E> node : allNodes.values()) {
      node.next = null;
      node.prev = null;
      node.marked = false;
    }

    head.next = null;

    Node<E> cur = head;
    LinkedList<Node<E>> candidates = new LinkedList<>();
    candidates.addAll(allNodes.values());

    // A candidate is linked only once all its predecessors are marked, that is, already in the
    // chain; otherwise it goes to the back of the queue. Example: with a BEFORE b and the queue
    // [b, a], b is requeued, a is linked, then b, giving head, a, b. The relation must have no
    // cycle, since nodes on a cycle are requeued without end.
    while (!candidates.isEmpty()) {
      Node<E> candidate = candidates.remove(0);
      if (candidate.marked) {
        continue;
      }

      // Marked on trial, then unmarked if any predecessor is still outside the chain.
      candidate.marked = true;
      for (Node<E> predecessor : candidate.predecessors) {
        if (!predecessor.marked) {
          candidate.marked = false;
        }
      }

      if (candidate.marked) {
        cur.next = candidate;
        candidate.prev = cur;
        cur = candidate;
      } else {
        candidates.add(candidate);
      }
    }

  }
}
