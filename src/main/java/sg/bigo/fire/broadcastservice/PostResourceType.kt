/*
 * Integer codes for a post's media: picture, video or voice.
 */
package sg.bigo.fire.broadcastservice

/**
 * 资源类型
 */
enum class PostResourceType(val value: Int) {

    Picture(1),
    Video(2),
    Voice(3);
}
