package app.memory.hprof

/**
 * When a precondition fails, onFailure is called without onStart.
 */
interface DumpCallback {
    /**
     * dump 成功回调
     *
     * @param tcost 耗时，单位 ms
     */
    fun onSuccess(tcost: Long)

    /**
     * 触发 dump 前回调
     */
    fun onStart()

    /**
     * dump 失败回调
     *
     * @param errCode 错误码，参考 [HprofManager.HprofManagerSupport] 中错误码定义
     */
    fun onFailure(errCode: Int)
}
