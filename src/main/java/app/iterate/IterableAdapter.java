/*
 * Presents a MatchRangeSequence as a read-only Iterable so it can be used in for-each loops. Each
 * iterator call starts a new MatchRangeIterator over the same source.
 */
package app.iterate;

import app.markers.ReadOnlyMarker;
import app.search.MatchRangeIterator;
import app.search.MatchRangeSequence;

import java.util.Iterator;

public final class IterableAdapter implements Iterable, ReadOnlyMarker {
    public final MatchRangeSequence source;
    public IterableAdapter(MatchRangeSequence sequence) {
        super();
        this.source = sequence;
    }
    @Override
    public final Iterator iterator() {
        return new MatchRangeIterator(this.source);
    }
}
