/*
 * Both functions always throw UnsupportedOperationException; a simply delegates to b.
 */
@file:JvmName("v_2")

package kotlin.jvm.internal

fun a(): Nothing = b()

fun b(): Nothing {
    throw UnsupportedOperationException("Not supported for local property reference.")
}
