/*
 * Gives the two post kinds integer codes, Normal 1 and Vote 2.
 */
package sg.bigo.fire.broadcastserviceapi

/**
 * 帖子类型
 */
public enum class PostType(val value: Int) {
    Normal(1),
    Vote(2)
}
