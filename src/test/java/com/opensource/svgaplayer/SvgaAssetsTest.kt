package com.opensource.svgaplayer

import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Each SVGA asset the code loads by name is packed and decodes into a movie with frames. */
@RunWith(RobolectricTestRunner::class)
class SvgaAssetsTest {

    @Test
    fun everyAssetDecodesIntoAMovie() {
        val context = RuntimeEnvironment.getApplication()
        val parser = SVGAParser(context)
        for (name in NAMES) {
            var movie: SVGAVideoEntity? = null
            var error: Throwable? = null
            parser.decodeFromInputStream(context.assets.open(name), name, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) { movie = videoItem }
                override fun onError(throwable: Throwable?) { error = throwable }
            }, true)
            assertNull(name, error)
            assertTrue(name, movie!!.frames > 0 && movie!!.videoSize.width > 0 && movie!!.durationMs > 0)
        }
    }

    private companion object {
        val NAMES = listOf(
            "friends_card_beginner_guide.svga", "friends_card_beginner_guide_personal_info.svga",
            "moment_like.svga", "msg_interactive_like.svga", "svga_constellation_bell_suitability.svga",
            "svga_question_box_guide_click.svga", "svga_social_card_chat_lighting.svga",
            "svga_social_card_face.svga", "svga_social_card_guide_swipe.svga",
            "svga_social_card_publish_btn.svga"
        )
    }
}
