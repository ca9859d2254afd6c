package redpoint2

/**
 * Receives both old and new point whenever any key's value changes.
 */
interface RedPointListener {

    /**
     * 任意key值改变时，都会触发此回调。
     *
     * @param key      变化的key
     * @param point    旧值
     * @param newPoint 新值
     */
    fun onRedPointValueChanged(key: String, point: Int, newPoint: Int)
}
