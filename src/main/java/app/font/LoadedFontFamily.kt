/*
 * Font family that holds an already loaded Typeface and is built with false. Equality and hashing
 * follow only the typeface, so two wrappers of the same typeface are equal.
 */
package app.font

import androidx.compose.ui.text.font.Typeface

class LoadedFontFamily(val typeface: Typeface) : FontFamily(false) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoadedFontFamily) return false
        if (typeface != other.typeface) return false
        return true
    }

    override fun hashCode(): Int = typeface.hashCode()

    override fun toString(): String = "LoadedFontFamily(typeface=$typeface)"

}
