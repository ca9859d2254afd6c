package app.background

import sg.bigo.fire.R

/**
 * The profile backgrounds a user can cycle through. Each entry is the picture's address (the
 * value kept in the user's "background_pic"), the card's foreground colour and its content colour.
 */
object BackgroundUtils {

    private val pics: List<Triple<String, Int, Int>> = listOf(
        Triple("res:///" + R.drawable.profile_bg_coral, 0xFFFF8A8E.toInt(), 0xFFFFF1F1.toInt()),
        Triple("res:///" + R.drawable.profile_bg_sky, 0xFF6FA8FF.toInt(), 0xFFEEF5FF.toInt()),
        Triple("res:///" + R.drawable.profile_bg_mint, 0xFF4CC9A0.toInt(), 0xFFEAFAF4.toInt()),
    )

    fun backgroundPics(): List<Triple<String, Int, Int>> = pics

    /** The picture after current, wrapping round; an unknown or missing current gives the first. */
    fun nextBackgroundPic(current: String?): String {
        val index = pics.indexOfFirst { it.first == current }
        return pics[(index + 1) % pics.size].first
    }

    /** The entry of pic, or the first one when pic is not one of the list. */
    fun parseBackgroundPic(pic: String?): Triple<String, Int, Int> =
        pics.firstOrNull { it.first == pic } ?: pics.first()
}
