package relation

/**
 * relation model
 */
data class RelationNum(
    val followNum: Int,
    val fanNum: Int,
    val visitorNum: Int
)
