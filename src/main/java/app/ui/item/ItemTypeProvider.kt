package app.ui.item

/**
 * 多 item 类型支持
 */
fun interface ItemTypeProvider {

    /**
     * @return item 布局类型
     */
    fun getItemType(position: Int): Int
}
