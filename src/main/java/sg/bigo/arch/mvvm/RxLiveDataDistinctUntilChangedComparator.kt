/*
 * Compares two values with ==, so null equals null and equals() decides the rest.
 */
package sg.bigo.arch.mvvm

object RxLiveDataDistinctUntilChangedComparator : (Any?, Any?) -> Boolean {
    override fun invoke(curr: Any?, new: Any?) = curr == new
}
