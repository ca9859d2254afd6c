/*
 * Controller whose first start() follows isAutoPlay, either playing or stopping the player, while
 * every later start() plays.
 */
package app.texture

import java.util.concurrent.atomic.AtomicBoolean

class SinglePlayController(
    player: TexturePlayer,
    listener: PlayerListener,
    controllerConfig: PlayerConfig,
) : BasePlayerController(player, listener, controllerConfig) {

    /**
     * Starts true; getAndSet clears it, so only the first start() takes the autoplay branch.
     */
    private val started = AtomicBoolean(true)

    override fun isSingleFrame(): Boolean = false

    override fun start() {
        if (started.getAndSet(false)) {
            if (controllerConfig.isAutoPlay) {
                player.play()
            } else {
                player.stop()
            }
        } else {
            player.play()
        }
    }
}
