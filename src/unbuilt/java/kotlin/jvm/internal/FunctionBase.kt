/*
 * Adds an integer arity property to the interface it extends.
 */
package kotlin.jvm.internal

interface FunctionBase<R> : nd.b_2<R> {
    val arity: Int
}
