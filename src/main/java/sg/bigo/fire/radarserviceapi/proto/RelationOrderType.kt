package sg.bigo.fire.radarserviceapi.proto

/**
 * 用户关系列表排序方式
 */
enum class RelationOrderType(val value: Int) {
    /**
     * ASC is 0, so a zero default means ascending by newest.
     */
    ASC(0), // 排序：最新升序
    DSC(1), // 排序：最新降序
}
