/*
 * Adds infix, inline, external and operator flags to a callable, redeclaring isSuspend.
 */
package reflect.property

import app.lang.Invocable

interface CallableModifiers<out R> : Callable<R>, Invocable<R> {
    override val isSuspend: Boolean
    val isInfix: Boolean
    val isInline: Boolean
    val isExternal: Boolean
    val isOperator: Boolean
}
