/*
 * ItemSequence whose iterator depends on kind. Kind 0 wraps a SequenceInitializer in a
 * SequenceIterator, kind 1 returns a stored Iterator, kind 2 iterates a List, and any other kind
 * uses a SourceIterator over this object.
 */
package app.iterate;

import app.search.NextFunction;
import app.search.SequenceInitializer;
import app.wrappers.SourceIterator;

import java.util.Iterator;
import java.util.List;

public final class IterableSource implements ItemSequence {
    public final int kind;
    public final Object source;
    public IterableSource(int kind, Object source) {
        super();
        this.kind = kind;
        this.source = source;
    }
    /**
     * Builds a kind 0 sequence whose iterators are SequenceIterators over this object.
     */
    public IterableSource(SequenceInitializer sequenceInitializer) {
        super();
        this.kind = 0;
        NextFunction nextFunction = NextFunction.INSTANCE;
        this.source = sequenceInitializer;
    }
    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0: {
                return new SequenceIterator(this);
            }
            case 1: {
                // The same Iterator object is returned on every call, so a kind 1 source can be
                // walked only once. Later calls see whatever remains.
                return (Iterator) this.source;
            }
            case 2: {
                return ((List) this.source).iterator();
            }
            default: {
                return new SourceIterator(this);
            }
        }
    }
}
