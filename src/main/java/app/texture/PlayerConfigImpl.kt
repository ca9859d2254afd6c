/*
 * PlayerConfig built through a Builder whose defaults are playOnce false, autoPlay true,
 * maxPlayFrame 0 and gifOnlyFirstFrame false. Each setter returns the builder so calls can be
 * chained.
 */
package app.texture

internal class PlayerConfigImpl(
    private val playOnce: Boolean,
    private val autoPlay: Boolean,
    override val maxPlayFrame: Int,
    gifOnlyFirstFrame: Boolean,
) : PlayerConfig {
    override val isAutoPlay: Boolean
        get() = autoPlay
    override val isPlayOnce: Boolean
        get() = playOnce

    class Builder {
        private var playOnce = false
        private var maxPlayFrame = 0
        private var autoPlay = true
        private var gifOnlyFirstFrame = false

        fun playOnce(playOnce: Boolean) = apply {
            this.playOnce = playOnce
        }

        fun autoPlay(autoPlay: Boolean) = apply {
            this.autoPlay = autoPlay
        }

        fun gifOnlyFirstFrame(gifOnlyFirstFrame: Boolean) = apply {
            this.gifOnlyFirstFrame = gifOnlyFirstFrame
        }

        fun maxPlayFrame(maxPlayFrame: Int) = apply {
            this.maxPlayFrame = maxPlayFrame
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        fun build() = PlayerConfigImpl(playOnce, autoPlay, maxPlayFrame, gifOnlyFirstFrame)
    }
}
