package theme

import androidx.compose.ui.graphics.Color

/**
 * The colours the Compose dialogs and views draw with: text, the two button colours and borders.
 */
object AppColors {
    val textColor = Color(0xFF222222)
    val textPrimary = textColor
    val textSecondary = Color(0xFF999999)
    val primaryColor = Color(0xFF7589FF)
    val secondaryColor = Color(0xFFFFD53F)
    val borderColor = Color(0xFFE0E0E0)
}
