package app.node

/**
 * 节点（项目节点）。
 */
interface Item : Container {

    /**
     * 节点标签。
     */
    val label: String

    /**
     * 节点值。
     */
    val value: Any?

    /**
     * 节点键。
     */
    val key: Any?

    /**
     * 值集合。
     */
    val values: Iterable<Any?>
}
