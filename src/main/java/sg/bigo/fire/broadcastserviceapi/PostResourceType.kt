/*
 * Assigns picture, video and voice resources the integer codes 1 to 3.
 */
package sg.bigo.fire.broadcastserviceapi

/**
 * 帖子资源类型
 */
public enum class PostResourceType(val value: Int) {
    Picture(1),
    Video(2),
    Voice(3)
}
