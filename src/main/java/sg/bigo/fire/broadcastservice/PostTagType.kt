/*
 * Integer codes for the tag kinds a post can carry: At, Topic and Jump.
 */
package sg.bigo.fire.broadcastservice

/**
 * 帖子标签类型
 */
enum class PostTagType(val value: Int) {

    At(1),
    Topic(2),
    Jump(3)
}
