package app.ui.common

fun String.toAssetUrl() = "assets://${this}"

fun String.isAssetUrl() = startsWith("assets://")

/**
 * Strings without the prefix come back unchanged. removeNewlines strips only \n, not \r.
 */
fun String.getAssetName() = removePrefix("assets://")

fun String.removeNewlines() = replace("\n", "")
