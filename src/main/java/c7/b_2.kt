/*
 * Splits q.a into consecutive ranges separated by the matches q.c reports, and yields one range
 * per step. hasNext and next run a only while l is -1. a leaves the piece in o, and next hands it
 * out and resets l, so the following call advances.
 */
package c7

class b_2(private val q: c_2) : Iterator<IntRange> {
        private var l = -1 // -1 -> Unknown, 0 -> Done, 1 -> Continue
        private var p = 0
        private var m = 0.coerceIn(0, q.a.length)
        private var n = m
        private var o: IntRange? = null

        fun a() {
            if (n < 0) {
                l = 0
                o = null
            } else {
                // When q.b is positive, p counts pieces and the q.b-th piece is the whole
                // remainder. For example, q.b = 2 gives one split and then the rest. n past the
                // end, left by a zero-length match at the last index, also ends the split.
                if ((q.b > 0 && ++p >= q.b) || n > q.a.length) {
                    o = m..q.a.lastIndex
                    // With n at -1, the following call to a marks the iterator done.
                    n = -1
                } else {
                    val match = q.c(q.a, n)
                    if (match == null) {
                        o = m..q.a.lastIndex
                        n = -1
                    } else {
                        val (index, length) = match
                        o = m until index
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
                a()
            return l == 1
        }

        override fun next(): IntRange {
            if (l == -1)
                a()

            if (l == 0)
                throw NoSuchElementException()

            val result = o as IntRange

            o = null
            // The following call computes a fresh range.
            l = -1

            return result
        }
    }
