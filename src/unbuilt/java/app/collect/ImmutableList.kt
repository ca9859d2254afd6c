/*
 * A read-only list whose default subList returns a SubList view over the same source instead of
 * copying elements.
 */
package app.collect

import app.collect.checks.IndexChecks

interface ImmutableList<out E> : List<E>, ImmutableCollection<E> {

    override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> {
        return SubList(this, fromIndex, toIndex)
    }

    class SubList<E>(
        private val source: ImmutableList<E>,
        private val fromIndex: Int,
        private val toIndex: Int
    ) : AbstractList<E>(), ImmutableList<E> {
        override val size: Int

        init {
            IndexChecks.checkRangeIndexes(fromIndex, toIndex, source.size)
            size = toIndex - fromIndex
        }

        override fun get(index: Int): E {
            IndexChecks.checkElementIndex(index, size)
            return source[this.fromIndex + index]
        }

        /**
         * A nested sublist adds its offsets to the original source instead of wrapping this view,
         * so lookups stay one level deep. For example, a view over 2 until 8 asked for 1 until 3
         * reads source 3 until 5.
         */
        override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> {
            IndexChecks.checkRangeIndexes(fromIndex, toIndex, size)
            return SubList<E>(
                source,
                this.fromIndex + fromIndex,
                this.fromIndex + toIndex
            )
        }
    }

}
