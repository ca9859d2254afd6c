/*
 * Wraps a font weight number that must lie in 1..1000, with named constants in steps of 100 from
 * Thin at 100 to Black at 900. Equality, hashing and ordering all use only the number, so two
 * separately built instances with the same weight are equal and sort together.
 */
package app.font

class FontWeight(private val weight: Int) : Comparable<FontWeight> {

    companion object {

        val Thin: FontWeight = FontWeight(100)

        val ExtraLight: FontWeight = FontWeight(200)

        val Light: FontWeight = FontWeight(300)

        val Normal: FontWeight = FontWeight(400)

        val Medium: FontWeight = FontWeight(500)

        val SemiBold: FontWeight = FontWeight(600)

        val Bold: FontWeight = FontWeight(700)

        val ExtraBold: FontWeight = FontWeight(800)

        val Black: FontWeight = FontWeight(900)

        val DefaultThin: FontWeight = Thin

        val DefaultLight: FontWeight = Light

        val DefaultNormal: FontWeight = Normal

        val DefaultMedium: FontWeight = Medium

        val DefaultSemiBold: FontWeight = SemiBold

        val DefaultBold: FontWeight = Bold

        val DefaultBlack: FontWeight = Black

        /**
         * The Default aliases are the same instances as the plain constants, so this list holds
         * the nine weights 100 through 900 in ascending order.
         */
        val SupportedWeights: List<FontWeight> = listOf(
          DefaultThin,
          ExtraLight,
          DefaultLight,
          DefaultNormal,
          DefaultMedium,
          DefaultSemiBold,
          DefaultBold,
          ExtraBold,
          DefaultBlack
        )

    }

    init {
        // A weight of 0 or 1001 makes require throw IllegalArgumentException.
        require(weight in 1..1000) { "Font weight can be in range [1, 1000]. Current value: $weight" }
    }

    val value: Int
        get() = weight

    override fun compareTo(other: FontWeight): Int = weight.compareTo(other.weight)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FontWeight) return false
        return weight == other.weight
    }

    /**
     * Returning the raw weight keeps hashing consistent with equals, which compares only the
     * weight.
     */
    override fun hashCode(): Int = weight

    override fun toString(): String = "FontWeight(weight=$weight)"

}
