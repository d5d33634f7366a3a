/*
 * Splits q.a into consecutive ranges separated by the matches q.getNextMatch reports, and yields one range
 * per step. hasNext and next run calcNext only while l is -1. calcNext leaves the piece in nextItem, and next hands it
 * out and resets l, so the following call advances.
 */
package app.iterate

class DelimitedRangesIterator(private val q: DelimitedRangesSequence) : Iterator<IntRange> {
        private var l = -1 // -1 -> Unknown, 0 -> Done, 1 -> Continue
        private var counter = 0
        private var m = 0.coerceIn(0, q.a.length)
        private var n = m
        private var nextItem: IntRange? = null

        fun calcNext() {
            if (n < 0) {
                l = 0
                nextItem = null
            } else {
                // When q.b is positive, counter counts pieces and the q.b-th piece is the whole
                // remainder. For example, q.b = 2 gives one split and then the rest. n past the
                // end, left by a zero-length match at the last index, also ends the split.
                if ((q.b > 0 && ++counter >= q.b) || n > q.a.length) {
                    nextItem = m..q.a.lastIndex
                    // With n at -1, the following call to calcNext marks the iterator done.
                    n = -1
                } else {
                    val match = q.getNextMatch(q.a, n)
                    if (match == null) {
                        nextItem = m..q.a.lastIndex
                        n = -1
                    } else {
                        val (index, length) = match
                        nextItem = m until index
                        m = index + length
                        // On a zero-length match, step forward by one character
                        n = m + if (length == 0) 1 else 0
                    }
                }
                l = 1
            }
        }

        override fun hasNext(): Boolean {
            if (l == -1)
                calcNext()
            return l == 1
        }

        override fun next(): IntRange {
            if (l == -1)
                calcNext()

            if (l == 0)
                throw NoSuchElementException()

            val result = nextItem as IntRange

            nextItem = null
            // The following call computes a fresh range.
            l = -1

            return result
        }
    }
