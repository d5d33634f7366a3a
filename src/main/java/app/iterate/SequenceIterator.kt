/*
 * Walks a lazily generated chain of values where the first comes from the source's initializer,
 * each later one from NextFunction applied to the previous value, and a null result ends the
 * chain.
 */
package app.iterate

import app.search.NextFunction
import app.search.SequenceInitializer
import java.util.NoSuchElementException

class SequenceIterator(private val source: IterableSource) : Iterator<Any> {
    private var nextValue: Any? = null
    /** -1 = szukamy, 0 = brak, 1 = mamy wartość, -2 = nie zaczęto */
    private var state: Int = -2

    private fun computeNext() {
        nextValue = if (state == -2) {
            (source.source as SequenceInitializer).invoke()
        } else {
            NextFunction.invoke(nextValue!!)
        }
        state = if (nextValue == null) 0 else 1
    }

    override fun hasNext(): Boolean {
        if (state < 0) computeNext()
        return state == 1
    }

    override fun next(): Any {
        if (state < 0) computeNext()
        if (state == 0) throw NoSuchElementException()
        val result = nextValue as Any
        // Marking the value consumed (-1) instead of computing now keeps generation lazy. The
        // successor is derived from this value only on the next hasNext or next call.
        state = -1
        return result
    }
}
