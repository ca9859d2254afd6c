package vote

/**
 * 投票监听器
 */
interface VoteListener {
    /**
     * 投票。
     *
     * @param optionIndex 投票对应的项索引
     */
    fun onVote(optionIndex: Int)
}
