/*
 * Fixed flag answers: isAlwaysTrue returns true, so isDisabled always returns false.
 */
package env

object FeatureFlags {

    @JvmStatic
    fun isAlwaysTrue(): Boolean {
        return true
    }

    @JvmStatic
    fun isAlwaysFalse(): Boolean {
        return false
    }

    @JvmStatic
    fun isDisabled(): Boolean {
        return !isAlwaysTrue()
    }

}
