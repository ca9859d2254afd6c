/*
 * Read-only playback settings: frame cap, autoplay flag and play-once flag.
 */
package app.texture

interface PlayerConfig {

    // 最大播放帧
    val maxPlayFrame: Int

    // 是否自动播放
    val isAutoPlay: Boolean

    // 是否只播放一次
    val isPlayOnce: Boolean
}
