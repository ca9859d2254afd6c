package app.font

import androidx.compose.ui.text.font.FontStyle

/**
 * A font file described by its weight and style, such as [ResourceFont].
 */
interface FontDescriptor {
    val weight: FontWeight
    val style: FontStyle
}
