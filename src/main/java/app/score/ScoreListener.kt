package app.score

/**
 * 评分视图监听器
 *
 */
interface ScoreListener {

    /**
     * 用户点击评分按钮的回调
     *
     * @param index 评分按钮索引
     */
    fun onScoreSelected(index: Int)

    /** 用户点击提示按钮的回调 */
    fun onScoreConfirm()

}
