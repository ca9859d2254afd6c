package app.texture

import androidx.annotation.UiThread

/**
 * texture 生命周期监听
 */
interface TextureLifecycleListener {
    /**
     * 纹理创建回调
     *
     * @param key 纹理的唯一标识
     */
    @UiThread
    fun onCreated(key: TextureKey)

    /**
     * 纹理时长变化回调
     *
     * @param key 纹理的唯一标识
     * @param duration 时长
     */
    @UiThread
    fun onDurationKnown(key: TextureKey, duration: Long)

    /**
     * 纹理播放位置变化回调
     *
     * @param key 纹理的唯一标识
     * @param position 纹理播放位置
     */
    @UiThread
    fun onPositionChanged(key: TextureKey, position: Long)

    /**
     * 纹理大小变化回调
     *
     * @param key 纹理的唯一标识
     * @param width 纹理的宽
     * @param height 纹理的高
     * @param isStatic 是否是静态图
     * @param isAnimated 是否是动图
     */
    @UiThread
    fun onSizeChanged(key: TextureKey, width: Int, height: Int, isStatic: Boolean, isAnimated: Boolean)

    /**
     * 纹理播放回调
     *
     * @param key 纹理的唯一标识
     */
    @UiThread
    fun onPlay(key: TextureKey)

    /**
     * 纹理暂停回调
     *
     * @param key 纹理的唯一标识
     */
    @UiThread
    fun onPause(key: TextureKey)

    /**
     * 纹理停止回调
     *
     * @param key 纹理的唯一标识
     */
    @UiThread
    fun onStop(key: TextureKey)

    /**
     * 纹理播放完成回调
     *
     * @param key 纹理的唯一标识
     */
    @UiThread
    fun onComplete(key: TextureKey)

    /**
     * 纹理加载错误回调
     *
     * @param key 纹理的唯一标识
     * @param errMsg 错误消息
     * @param errorPayload 错误对象
     */
    @UiThread
    fun onError(key: TextureKey, errMsg: String, errorPayload: Throwable?)
}
