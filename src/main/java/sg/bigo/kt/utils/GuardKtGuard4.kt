/*
 * A singleton no-argument function whose invocation does nothing.
 */
package sg.bigo.kt.utils

object GuardKtGuard4 : Function0<Unit> {
    override operator fun invoke() {}
}
