/*
 * Controller whose start() plays, while its pause, resume, stop, release and start/loop hooks do
 * nothing; frame, completion and error events still reach the listener.
 */
package app.texture

class NoOpPlayController(
    player: TexturePlayer,
    listener: PlayerListener,
    controllerConfig: PlayerConfig,
) : BasePlayerController(player, listener, controllerConfig) {

    override fun isSingleFrame(): Boolean = true

    override fun start() {
        player.play()
    }

    override fun pause() {
    }

    override fun resume() {
    }

    override fun stop() {
    }

    override fun release() {
    }

    override fun onStart() {
    }

    override fun onLoop(loopPlayed: Int) {
    }

}
