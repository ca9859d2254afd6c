/*
 * Finds the text boundary before or after an offset using a BoundaryIterator over the whole text.
 * A first probe decides whether the alternate or default rule applies, and the search is then
 * redone from the original offset with that rule. When no boundary exists, DONE is turned into the
 * unchanged offset.
 */
package app.text2

import java.text.BreakIterator
import java.util.Locale

class TextNavigator(locale: Locale, text: CharSequence) {

    private val iterator = BoundaryIterator(text, 0, text.length, locale)

    fun previousBoundary(offset: Int): Int {
        var boundary: Int = iterator.preceding(offset)
        boundary = if (iterator.isPrecedingAlternate(boundary)) {
            iterator.precedingAlternate(offset)
        } else {
            iterator.precedingDefault(offset)
        }
        return if (boundary == BreakIterator.DONE) {
            offset
        } else {
            boundary
        }
    }

    fun nextBoundary(offset: Int): Int {
        var boundary: Int = iterator.following(offset)
        boundary = if (iterator.isFollowingAlternate(boundary)) {
            iterator.followingAlternate(offset)
        } else {
            iterator.followingDefault(offset)
        }
        return if (boundary == BreakIterator.DONE) {
            offset
        } else {
            boundary
        }
    }


}
