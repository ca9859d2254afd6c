package app.texture

/**
 * Reports cache capacity and usage; lookups answer asynchronously through a callback.
 */
interface CacheChecker {
    val maxSize: Int
    val currentSize: Int

    /**
     *  异步检查[url]是否存在于缓存
     *
     *  @param url 要检查的url
     *  @param callback 检查结果回调
     */
    fun queryCache(url: String, callback: (Boolean) -> Unit)
}
