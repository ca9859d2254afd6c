package sg.bigo.fire.radarserviceapi.proto

/**
 * 两个用户之间的关系
 */
enum class Relation(val value: Int) {
    /**
     * Values start at 0, so an unset zero reads as FOLLOW_RELATION, not NONE.
     */
    FOLLOW_RELATION(0), // 关注关系
    FAN_RELATION(1), // 粉丝关系
    MUTUAL_RELATION(2), //互相关注
    NONE(3), //没有关注的关系
}
