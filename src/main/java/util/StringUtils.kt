package util

/** Null-safe string checks. */
object StringUtils {

    @JvmStatic
    fun isEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()

    /** True for null, empty or whitespace only. */
    @JvmStatic
    fun isBlank(s: CharSequence?): Boolean = s.isNullOrBlank()

    /** Whether two names (such as URI hosts) are the same, ignoring case; null matches nothing. */
    @JvmStatic
    fun matches(expected: String?, actual: String?): Boolean =
        expected != null && actual != null && expected.equals(actual, ignoreCase = true)
}
