package app.texture

/**
 * 监听纹理事件
 */
interface TextureEventListener {
    /**
     * 纹理播放回调
     *
     * @param key 纹理的唯一标识
     */
    fun onPlay(key: TextureKey)

    /**
     * 纹理暂停回调
     *
     * @param key 纹理的唯一标识
     */
    fun onPause(key: TextureKey)

    /**
     * 纹理销毁回调
     *
     * @param key 纹理的唯一标识
     */
    fun onRelease(key: TextureKey)
}
