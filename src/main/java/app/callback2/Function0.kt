package app.callback2

/**
 * As a fun interface, a lambda of no arguments can be used as a Function0.
 */
fun interface Function0<out R> : Function<R>

{
	fun invoke(): R
}
