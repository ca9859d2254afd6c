/*
 * Internal Font subtype that carries only a name string.
 */
package app.font

internal class NamedFont(val name: String) : Font()
