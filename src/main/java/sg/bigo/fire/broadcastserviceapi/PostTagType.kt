package sg.bigo.fire.broadcastserviceapi

/**
 * Tag 类型
 * 1：At
 * 2：话题
 * 3：应用内跳转
 */
public enum class PostTagType(val value: Int) {
    /**
     * The codes follow the comment above: 1 for At, 2 for Topic, 3 for Jump.
     */
    At(1),
    Topic(2),
    Jump(3)
}
