/*
 * Describes a font by an Int resource id plus a weight and a style, as a FontDescriptor. Equality
 * compares all three fields, and hashCode folds them with the multiplier 31, so equal descriptors
 * hash alike.
 */
package app.font

import androidx.compose.ui.text.font.FontStyle

class ResourceFont(
  val resId: Int,
  override val weight: FontWeight,
  override val style: FontStyle
) : FontDescriptor {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceFont) return false
        if (resId != other.resId) return false
        if (weight != other.weight) return false
        if (style != other.style) return false
        return true
    }

    override fun hashCode(): Int {
        var result = resId
        result = 31 * result + weight.hashCode()
        result = 31 * result + style.hashCode()
        return result
    }

    override fun toString(): String = "ResourceFont(resId=$resId, weight=$weight, style=$style)"

}
