package app.font

@JvmInline
value class FontFilterFlags private constructor(val value: Int) {

    companion object {

        val None: FontFilterFlags = FontFilterFlags(0b0000)

        val All: FontFilterFlags = FontFilterFlags(0b0001)

        val Weight: FontFilterFlags = FontFilterFlags(0b0010)

        val Style: FontFilterFlags = FontFilterFlags(0b0011)

    }

    // True for All as well as for Weight alone
    val isWeight: Boolean
        get() = this == All || this == Weight

    // True for All as well as for Style alone
    val isStyle: Boolean
        get() = this == All || this == Style

    /**
     * Values outside the four constants print as Invalid, and the checks above match flags by
     * equality, not by bit tests.
     */
    override fun toString(): String = when(value) {
        0b0000 -> "None"
        0b0001 -> "All"
        0b0010 -> "Weight"
        0b0011 -> "Style"
        else -> "Invalid"
    }

}
