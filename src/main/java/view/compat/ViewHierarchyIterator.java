/*
 * Walks views depth-first in pre-order, using a stack of iterators from parent levels. When next
 * returns a view group with children, the current iterator is pushed and its children are
 * iterated. When a level runs out, exhausted levels are popped at once, so hasNext only needs to
 * check the current iterator. For example, a root A with children B and C yields A, then B, then
 * C. After C, both levels are empty and hasNext becomes false.
 */
package view.compat;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

import androidx.core.view.ViewGroupKt;

import kotlin.collections.CollectionsKt;

/**
 * Iterates depth-first over views, descending into every view group that has children.
 */
public final class ViewHierarchyIterator implements Iterator {
    public Iterator iterator;
    /**
     * Holds the iterators of the ancestor levels, with the innermost one last.
     */
    public final ArrayList stack = new ArrayList();

    public ViewHierarchyIterator(Iterator<View> iterator) {
        this.iterator = iterator;
    }

    @Override
    public final boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public final Object next() {
        Object next = iterator.next();
        Iterator<View> childIterator = null;
        View rootView = (View) next;
        ViewGroup viewGroup = rootView instanceof ViewGroup ? (ViewGroup) rootView : null;
        if (viewGroup != null) {
            childIterator = ViewGroupKt.iterator(viewGroup);
        }
        if (childIterator == null || !childIterator.hasNext()) {
            // Climb back up until an ancestor level still has views left.
            while (!iterator.hasNext() && !stack.isEmpty()) {
                if (stack.isEmpty()) {
                    throw new NoSuchElementException("List is empty.");
                }
                iterator = (Iterator) stack.get(CollectionsKt.getLastIndex(stack));
                if (stack.isEmpty()) {
                    throw new NoSuchElementException("List is empty.");
                }
                stack.remove(CollectionsKt.getLastIndex(stack));
            }
        } else {
            // Saves the current level so iteration can resume there after the children run out.
            stack.add(iterator);
            iterator = childIterator;
        }
        return next;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException(
                "Operation is not supported for read-only collection");
    }
}
