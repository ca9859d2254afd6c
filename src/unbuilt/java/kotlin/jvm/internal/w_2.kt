/*
 * Wraps a Java Class behind a(); equality, hashing and toString derive from that class alone, so
 * two wrappers of one class are equal.
 */
package kotlin.jvm.internal

class w_2(
    @JvmField val a: Class<*>,
    moduleName: String
) : l_2 {

    override fun a(): Class<*> {
        return a
    }

    override fun equals(other: Any?): Boolean {
        return other is w_2 && a() == other.a()
    }

    override fun hashCode(): Int {
        return a().hashCode()
    }

    override fun toString(): String {
        return "${a()} (Kotlin reflection is not available)"
    }
}
