package app.text2

import java.text.BreakIterator
import java.util.Locale

/**
 * Word boundaries of text[start, end) for caret moves. A run of punctuation counts as a word of
 * its own: next to punctuation the "alternate" boundaries (where the run begins or ends) apply,
 * elsewhere the "default" ones (the start or end of the word).
 */
class BoundaryIterator(
    private val text: CharSequence,
    private val start: Int,
    private val end: Int,
    locale: Locale
) {

    private val iterator: BreakIterator = BreakIterator.getWordInstance(locale)

    init {
        iterator.setText(text.subSequence(start, end).toString())
    }

    private fun checkOffset(offset: Int) {
        require(offset in start..end) { "Invalid offset: $offset. Valid range is [$start, $end]" }
    }

    /** The nearest word boundary before offset, or BreakIterator.DONE. */
    fun preceding(offset: Int): Int {
        checkOffset(offset)
        val result = iterator.preceding(offset - start)
        return if (result == BreakIterator.DONE) result else result + start
    }

    /** The nearest word boundary after offset, or BreakIterator.DONE. */
    fun following(offset: Int): Int {
        checkOffset(offset)
        val result = iterator.following(offset - start)
        return if (result == BreakIterator.DONE) result else result + start
    }

    private fun isPunctuation(offset: Int): Boolean {
        if (offset < start || offset >= end) return false
        val type = Character.getType(Character.codePointAt(text, offset))
        return type == Character.CONNECTOR_PUNCTUATION.toInt() ||
            type == Character.DASH_PUNCTUATION.toInt() ||
            type == Character.START_PUNCTUATION.toInt() ||
            type == Character.END_PUNCTUATION.toInt() ||
            type == Character.INITIAL_QUOTE_PUNCTUATION.toInt() ||
            type == Character.FINAL_QUOTE_PUNCTUATION.toInt() ||
            type == Character.OTHER_PUNCTUATION.toInt()
    }

    private fun isLetterOrDigit(offset: Int): Boolean =
        offset in start until end && Character.isLetterOrDigit(Character.codePointAt(text, offset))

    /** True when the character just before offset is punctuation. */
    fun isPrecedingAlternate(offset: Int): Boolean {
        if (offset == BreakIterator.DONE || offset <= start) return false
        return isPunctuation(Character.offsetByCodePoints(text, offset, -1))
    }

    /** True when the character at offset is punctuation. */
    fun isFollowingAlternate(offset: Int): Boolean {
        if (offset == BreakIterator.DONE) return false
        return isPunctuation(offset)
    }

    /** Where the punctuation run that ends before offset begins. */
    fun precedingAlternate(offset: Int): Int {
        checkOffset(offset)
        var result = offset
        while (result > start && isPunctuation(Character.offsetByCodePoints(text, result, -1))) {
            result = Character.offsetByCodePoints(text, result, -1)
        }
        return result
    }

    /** Where the punctuation run that starts at offset ends. */
    fun followingAlternate(offset: Int): Int {
        checkOffset(offset)
        var result = offset
        while (result < end && isPunctuation(result)) {
            result = Character.offsetByCodePoints(text, result, 1)
        }
        return result
    }

    /** The start of the word before offset (offset itself inside a word's start). */
    fun precedingDefault(offset: Int): Int {
        checkOffset(offset)
        if (offset > start && isLetterOrDigit(Character.offsetByCodePoints(text, offset, -1))) {
            val boundary = preceding(offset)
            return if (boundary == BreakIterator.DONE) start else boundary
        }
        return preceding(offset)
    }

    /** The end of the word after offset. */
    fun followingDefault(offset: Int): Int {
        checkOffset(offset)
        if (isLetterOrDigit(offset)) {
            val boundary = following(offset)
            return if (boundary == BreakIterator.DONE) end else boundary
        }
        return following(offset)
    }
}
