/*
 * Sealed base for fonts; it is a FontFamily built with true.
 */
package app.font

sealed class Font : FontFamily(true)
