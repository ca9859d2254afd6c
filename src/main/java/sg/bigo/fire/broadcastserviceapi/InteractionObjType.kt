package sg.bigo.fire.broadcastserviceapi

/*
点赞或评论信息类型
 * 1:个人帖
 * 2:评论
 */
public enum class InteractionObjType(val value: Int) {
    /**
     * Both codes match the numbering given in the comment above: 1 and 2.
     */
    Post(1),
    Comment(2)
}
