package app.node

/**
 * 节点（容器节点）。
 */
interface Container {

    /**
     * 子节点。
     */
    val children: Iterable<Item>
}
