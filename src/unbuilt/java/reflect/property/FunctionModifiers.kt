/*
 * Modifier-flagged callable whose result type is fixed to Unit regardless of V.
 */
package reflect.property

interface FunctionModifiers<out V> : CallableModifiers<Unit>
