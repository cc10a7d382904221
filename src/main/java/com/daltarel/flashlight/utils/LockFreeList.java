/*
 * Keeps a concurrent collection as a chain of nodes reached from the head link, changed only by
 * compare-and-set so that threads never block. add pushes by swinging head. find walks from a
 * link, snips out nodes whose next link is marked, and reports its position in a Window.
 * removeNode marks the found node through that Window and then tries to unlink it. The iterator
 * walks the same chain and also snips marked nodes, so readers share the cleanup with writers.
 */
package com.daltarel.flashlight.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicMarkableReference;

/*
 * A lock-free singly linked list. Elements are pushed at the head. Only add,
 * remove, contains, clear, isEmpty, size and iteration are supported; all other
 * List operations, and iterator removal, throw UnsupportedOperationException.
 * Null elements are not allowed. Removed nodes are first marked on their next
 * link and then unlinked, also lazily by later finds and iterations.
 */

public class LockFreeList<E> implements List<E> {

    /**
     * The mark bit of head stays false. add, clear and find all set or expect it unmarked.
     */
    protected AtomicMarkableReference<Node<E>> head =
        new AtomicMarkableReference<Node<E>>(null, false);

    /*
     * A simple linked node; the mark bit on its next link flags the node as
     * removed.
     */

    protected static class Node<E> {

        /**
         * Never null, because add rejects null. find relies on this when it calls t.equals.
         */
        E value;

        /**
         * Each node owns its link. Once the link is marked, no compare-and-set here changes it
         * again, because every one expects an unmarked link.
         */
        AtomicMarkableReference<Node<E>> next;

        public Node(E value, AtomicMarkableReference<Node<E>> next) {
            this.value = value;
            this.next = next;
        }
    }

    /*
     * The result of a find: whether the value was found, the link pointing to
     * the current node, the current node and its successor.
     */

    protected static class Window<E> {

        boolean found;

        /**
         * The link that referred to cur when find saw it. This is either head or an unmarked
         * predecessor's next.
         */
        AtomicMarkableReference<Node<E>> pred;

        /**
         * After a failed find this is null, and pred is the last unmarked link reached.
         */
        Node<E> cur;

        Node<E> succ;

        public Window() {
            found = false;
            pred = null;
            cur = null;
            succ = null;
        }

        /**
         * Makes a single attempt. If pred has changed meanwhile, the marked node stays in the
         * chain until a later find or iteration snips it.
         */
        public void unlink() {
            pred.compareAndSet(cur, succ, false, false);
        }

        /**
         * Succeeds only while cur's link still points to succ and is unmarked. It fails if another
         * thread already marked cur or unlinked succ. removeNode then searches again.
         */
        public boolean mark() {
            return cur.next.compareAndSet(succ, succ, false, true);
        }
    }

    /*
     * The atomic add() method.
     */
    @Override
    public boolean add(E element) {
        // Nulls are rejected so that find and the iterator can call equals on values, and can
        // treat a null value as the end of the list.
        if (element == null) {
            throw new NullPointerException();
        }
        Node<E> fresh = new Node<E>(element,
            new AtomicMarkableReference<Node<E>>(null, false));
        Node<E> existing;
        do {
            existing = head.getReference();
            // The new node is pointed at the latest head on every retry, before it is published.
            // If another thread pushes node B between the read and the compare-and-set, the
            // compare-and-set fails and the loop reads B as the new successor.
            fresh.next.set(existing, false);
        } while (!head.compareAndSet(existing, fresh, false, false));
        // Always returns true. Duplicates are allowed and are pushed like any other value.
        return true;
    }

    @Override
    public void clear() {
        // Drops the whole chain in one write. Iterators that have already started keep the node
        // references they hold.
        head.set(null, false);
    }

    @Override
    public boolean contains(Object element) {
        if (element == null) {
            throw new NullPointerException();
        }
        Window<E> window = new Window<E>();
        return find(element, head, window).found;
    }

    /**
     * Trace for list C, B, A with B marked, calling find(A). C is unmarked and not equal, so pred
     * becomes C's link. B is marked, so C's link is swung from B to A. A then matches, and the
     * window holds pred equal to C's link and cur equal to A.
     */
    private Window<E> find(Object value, AtomicMarkableReference<Node<E>> head,
            Window<E> window) {

        // Declared outside the loops so that an empty list leaves succ null in the window.
        Node<E> succ = null;
        // Every pass ends in a return. Only a failed snip repeats the walk.
        retry: while (true) {
            AtomicMarkableReference<Node<E>> pred = head;
            Node<E> cur = pred.getReference();
            while (cur != null) {
                AtomicMarkableReference<Node<E>> curNext = cur.next;
                succ = curNext.getReference();
                Object t = cur.value;
                if (curNext.isMarked()) {
                    // If the snip fails, pred may have changed or may itself be marked, so the
                    // walk starts again from head.
                    if (!pred.compareAndSet(cur, succ, false, false)) {
                        continue retry;
                    }
                } else {
                    // The identity test short-circuits. Otherwise the stored value's equals
                    // decides, and t is never null.
                    if (t == value || t.equals(value)) {
                        window.found = true;
                        window.pred = pred;
                        window.cur = cur;
                        window.succ = succ;
                        return window;
                    }
                    // pred only moves past unmarked nodes. After a snip it stays put, and cur
                    // moves on to succ.
                    pred = curNext;
                }
                cur = succ;
            }
            window.pred = pred;
            window.succ = succ;
            window.cur = cur;
            window.found = false;
            return window;
        }
    }

    @Override
    public boolean isEmpty() {
        // Reads head alone. A first node that is marked but not yet unlinked still counts as
        // non-empty, even though iteration would return nothing.
        return head.getReference() == null;
    }

    @Override
    public boolean remove(Object element) {
        if (element == null) {
            throw new NullPointerException();
        }
        return removeNode(element, head);
    }

    /**
     * Removes only the first unmarked match. When values are duplicated, each call removes a
     * single copy.
     */
    private boolean removeNode(Object value,
            AtomicMarkableReference<Node<E>> head) {

        Window<E> window = new Window<E>();

        while (true) {
            // The window is reused, and each find overwrites all four of its fields.
            find(value, head, window);
            if (!window.found) {
                return false;
            }
            /** Mark the node as deleted; retry on failure. **/
            if (window.mark()) {
                break;
            }
        }
        // The removal counts once the mark succeeds. find and the iterator skip marked nodes even
        // if this unlink fails.
        window.unlink();
        return true;
    }

    @Override
    public Iterator<E> iterator() {
        // Each iterator starts from whatever head refers to at the moment it is created.
        return new LockFreeListIterator();
    }

    /*
     * Counts by iterating; this is not a snapshot, so the count may be
     * inconsistent under concurrent modification.
     */

    @Override
    public int size() {
        // Walks the whole chain, O(n), and snips marked nodes along the way through the iterator.
        int result = 0;
        Iterator<E> iter = iterator();
        while (iter.hasNext()) {
            result++;
            iter.next();
        }
        return result;
    }

    @Override
    public void add(int index, E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public E get(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int indexOf(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int lastIndexOf(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ListIterator<E> listIterator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public E remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public E set(int index, E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<E> subList(int fromIndex, int toIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object[] toArray() {
        throw new UnsupportedOperationException();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    private class LockFreeListIterator implements Iterator<E> {

        /**
         * The link that referred to cur. The iterator uses it to swing past marked nodes.
         */
        AtomicMarkableReference<Node<E>> prev;

        Node<E> cur;

        Node<E> nextNode;

        public LockFreeListIterator() {
            prev = head;
            cur = head.getReference();
            nextNode = null;
        }

        /**
         * Returns cur's value and moves cur on. Marked nodes are unlinked from prev and skipped.
         */
        private E advance() {
            // Stays null when the end has been reached, and next turns that into
            // NoSuchElementException.
            E value = null;
            skipMarked();
            if (cur != null) {
                while (true) {
                    value = cur.value;
                    nextNode = cur.next.getReference();

                    /*
                     * No more elements;
                     */
                    if (nextNode == null) {
                        cur = null;
                        break;
                    }

                    // If cur was marked after skipMarked ran, its value is dropped. The loop then
                    // reads the successor's value instead. Example: for A then B, with A marked
                    // concurrently, this call returns B.
                    if (cur.next.isMarked()) {
                        prev.compareAndSet(cur, nextNode, false, false);
                        cur = nextNode;
                    } else {
                        // Normal case: remember cur's link and step forward. Trace for A then B:
                        // the first call returns A and leaves cur at B. The next call finds no
                        // successor, sets cur to null and returns B.
                        prev = cur.next;
                        cur = nextNode;
                        break;
                    }
                }
            }
            return value;
        }

        private void skipMarked() {
            while (cur != null && cur.next.isMarked()) {
                nextNode = cur.next.getReference();
                // A failed compare-and-set is ignored. The iterator moves on anyway, and the node
                // is left for a later pass to snip.
                prev.compareAndSet(cur, nextNode, false, false);
                cur = nextNode;
            }
        }

        @Override
        public boolean hasNext() {
            // This also snips marked nodes, so even a read-only loop changes shared links. Calling
            // hasNext before next is not required, because advance runs skipMarked itself.
            skipMarked();
            return cur != null;
        }

        @Override
        public E next() {
            E value = advance();
            // A null value can only mean the end, because stored elements are never null.
            if (value == null) {
                throw new NoSuchElementException();
            }
            return value;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
