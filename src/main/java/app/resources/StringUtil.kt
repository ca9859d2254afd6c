/*
 * Substring helper that returns the input unchanged when the bounds are bad, clamps end to the
 * length, and moves the bounds inward so a surrogate pair is not split.
 */
package app.resources

import android.text.TextUtils

object StringUtil {

    fun safeSubstring(s: String, start: Int, end: Int): String {
        if (TextUtils.isEmpty(s)) {
            return s
        }
        if (start < 0) {
            return s
        }
        if (start > end || start > s.length) {
            return s
        }

        var realEnd = end
        if (end > s.length) {
            realEnd = s.length
        }

        var realStart = start
        if (start != s.length && Character.isLowSurrogate(s[start])) {
            // 有可能截断了
            realStart = start + 1
        }
        // Example: for s = "a", then an emoji of two chars, then "b" (length 4), safeSubstring(s,
        // 0, 2) finds a high surrogate at index 1, moves realEnd to 1 and returns "a".
        if (end != 0 && Character.isHighSurrogate(s[realEnd - 1])) {
            // 有可能截断了
            realEnd = realEnd - 1
        }
        return s.substring(realStart, realEnd)
    }
}
