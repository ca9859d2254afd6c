package extensions

/**
 * A missing number as [default]: a request that got no response reports code 0.
 */
fun Int?.orDefault(default: Int = 0): Int = this ?: default
