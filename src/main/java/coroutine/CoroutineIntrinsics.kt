/*
 * Exposes the standard library's COROUTINE_SUSPENDED marker through a plain top-level function.
 */
package coroutine

fun getCoroutineSuspended(): Any {
    return kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}
