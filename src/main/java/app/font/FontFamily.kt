package app.font

/**
 * The families a text can be set in: a [Font] or an already loaded typeface
 * ([LoadedFontFamily]). canLoadSynchronously tells whether it can be resolved without waiting.
 */
sealed class FontFamily(val canLoadSynchronously: Boolean)
