/*
 * Single Iterator class whose behaviour depends on kind. It can skip the first items of another
 * iterator, walk an indexed collection, walk a ViewGroup's children, or walk an array. One index
 * field serves all kinds. Only the ViewGroup kind supports remove, which detaches the child last
 * returned.
 */
package app.iterate;

import android.view.View;
import android.view.ViewGroup;

import app.checks.Checks;
import app.collections.IndexedCollection;
import app.markers.ReadOnlyMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

// kind: 0 skips the first items of a sequence, 1 walks an indexed collection,
// 2 walks the children of a ViewGroup, 3 walks an array
public class MultiIterator implements Iterator, ReadOnlyMarker {
    public final int kind;
    public final Object source;
    /**
     * For kind 0 this is the number of items still to skip. For the other kinds it is the position
     * of the next element.
     */
    public int index;
    /**
     * source must match kind: an IndexedCollection for kind 1, a ViewGroup for kind 2, and an
     * Object[] for kind 3. Kind 0 needs an Iterator and is normally built through the
     * SkippingSequence constructor.
     */
    public MultiIterator(int kind, Object source) {
        super();
        this.kind = kind;
        this.source = source;
    }
    /**
     * Skipping is lazy and happens on the first hasNext or next. For example, skipCount 2 over a,
     * b, c, d discards a and b, and the first next returns c. Zero or a negative count skips
     * nothing.
     */
    public MultiIterator(SkippingSequence sequence) {
        super();
        this.kind = 0;
        this.source = sequence.source.iterator();
        this.index = sequence.skipCount;
    }
    public MultiIterator(Object[] items) {
        super();
        this.kind = 3;
        Checks.checkParam(items, "array");
        this.source = items;
    }
    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 0: {
                Iterator iterator = (Iterator) this.source;
                // Stops early if the source runs out before the skip count reaches zero. hasNext
                // then returns false, and the remaining count stays above zero.
                while (this.index > 0) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    iterator.next();
                    --this.index;
                }
                return iterator.hasNext();
            }
            case 1: {
                // count is read on every call, so items added to the collection during iteration
                // are still visited.
                return this.index < ((IndexedCollection) this.source).count();
            }
            case 2: {
                return this.index < ((ViewGroup) this.source).getChildCount();
            }
            default: {
                return this.index < ((Object[]) this.source).length;
            }
        }
    }
    @Override
    public final Object next() {
        switch (this.kind) {
            case 0: {
                Iterator iterator = (Iterator) this.source;
                while (this.index > 0) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    iterator.next();
                    --this.index;
                }
                // On an exhausted source this throws whatever the wrapped iterator throws.
                return iterator.next();
            }
            case 1: {
                if (this.hasNext()) {
                    int i = this.index;
                    this.index = i + 1;
                    return ((IndexedCollection) this.source).get(i);
                }
                throw new NoSuchElementException();
            }
            case 2: {
                // getChildAt returns null for a position outside the children, which is turned
                // into an IndexOutOfBoundsException here.
                View view = ((ViewGroup) this.source).getChildAt(this.index++);
                if (view == null) {
                    throw new IndexOutOfBoundsException();
                }
                return view;
            }
            default: {
                try {
                    // The index is stepped back before rethrowing, so a failed next leaves the
                    // position unchanged. The out-of-range error becomes NoSuchElementException,
                    // as the Iterator contract requires.
                    int i = this.index++;
                    return ((Object[]) this.source)[i];
                } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
                    --this.index;
                    throw new NoSuchElementException(arrayIndexOutOfBoundsException.getMessage());
                }
            }
        }
    }
    @Override
    public final void remove() {
        switch (this.kind) {
            case 0: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
            case 1: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
            case 2: {
                ((ViewGroup) this.source).removeViewAt(--this.index);
                return;
            }
            default: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
    }
}
