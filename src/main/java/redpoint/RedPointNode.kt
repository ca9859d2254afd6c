/*
 * A tree node with a type, a mutable count and a set of child nodes.
 */
package redpoint

data class RedPointNode(
    val type: String,
    var value: Int = 0,
    val children: MutableSet<RedPointNode> = mutableSetOf()
) {
    override fun toString(): String = "RedPointNode(type='$type', value=$value, children=$children)"
}
