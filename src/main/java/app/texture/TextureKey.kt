/*
 * Value identity for a texture: two keys are equal when the url and all three flags match, and
 * hashCode combines the same four fields with the usual multiplier of 31. This lets keys act as
 * map keys, as in TaskQueue. The same url with a different playOnce gives a distinct key.
 */
package app.texture

/**
 * 纹理的唯一标识
 *
 * @param url 图片地址url
 * @param onlyGifFirstFrame 只播放gif第一帧
 * @param playOnce 只播放一次
 * @param autoPlay 是否播放
 */
class TextureKey(
    val url: String,
    val onlyGifFirstFrame: Boolean,
    val playOnce: Boolean,
    val autoPlay: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TextureKey

        if (url != other.url) return false
        if (onlyGifFirstFrame != other.onlyGifFirstFrame) return false
        if (playOnce != other.playOnce) return false
        return autoPlay == other.autoPlay
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + onlyGifFirstFrame.hashCode()
        result = 31 * result + playOnce.hashCode()
        result = 31 * result + autoPlay.hashCode()
        return result
    }

    override fun toString(): String {
        return "TextureKey(url='$url', onlyGifFirstFrame=$onlyGifFirstFrame, playOnce=$playOnce, autoPlay=$autoPlay)"
    }
}
