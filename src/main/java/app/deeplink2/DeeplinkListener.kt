package app.deeplink2

/** 主页 Deeplink 事件监听器 */
interface DeeplinkListener {

    /**
     * Called with each deeplink string dispatched to the main page.
     */
    fun onMainDeeplinkDispatch(deeplink: String)

}
