package redpoint2

/**
 * Stores one integer point per string key.
 */
interface RedPointHandler {

    fun reset()

    /**
     * 设置新的值
     * @param key   目标key
     * @param point 最新值
     */
    fun setPoint(key: String, point: Int)

    /**
     * 取值
     *
     * @param key 目标key
     */
    fun getPoint(key: String): Int
}
