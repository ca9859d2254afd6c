/*
 * Bundles a phone, a business type byte, a string map and an optional security packet as one
 * value, overriding equals and hashCode so the nullable ByteArray is compared by content.
 */
package thirdparty

data class PinCodeParams(
    val phone: Long,
    val businessType: Byte,
    val gtDialogRes: Map<String, String>,
    val securityPacket: ByteArray?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PinCodeParams

        if (phone != other.phone) return false
        if (businessType != other.businessType) return false
        if (gtDialogRes != other.gtDialogRes) return false
        // Two null packets match, one null against one non-null never does, and otherwise the
        // bytes are compared.
        if (securityPacket != null) {
            if (other.securityPacket == null) return false
            if (!securityPacket.contentEquals(other.securityPacket)) return false
        } else if (other.securityPacket != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = phone.hashCode()
        result = 31 * result + businessType
        result = 31 * result + gtDialogRes.hashCode()
        // A null packet contributes 0, in line with the null case in equals.
        result = 31 * result + (securityPacket?.contentHashCode() ?: 0)
        return result
    }
}
