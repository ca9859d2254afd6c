/*
 * Carries a uid, account, cookie bytes, phone, pin code and account type as one value; equals and
 * hashCode are overridden because a data class would compare the ByteArray cookie by reference, so
 * equal bytes would still differ.
 */
package thirdparty

import sg.bigo.fire.constant.AccountType

data class BindPhoneParams(
    val uid: Long,
    val account:String,
    val cookie: ByteArray,
    val phone: Long,
    val pinCode: Int,
    val accountType: AccountType
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BindPhoneParams

        if (uid != other.uid) return false
        if (account != other.account) return false
        // contentEquals compares element by element, so two separately allocated cookies holding
        // the same bytes count as equal.
        if (!cookie.contentEquals(other.cookie)) return false
        if (phone != other.phone) return false
        if (pinCode != other.pinCode) return false
        if (accountType != other.accountType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uid.hashCode()
        result = 31 * result + account.hashCode()
        // contentHashCode keeps the hash consistent with the content-based equals above.
        result = 31 * result + cookie.contentHashCode()
        result = 31 * result + phone.hashCode()
        result = 31 * result + pinCode
        result = 31 * result + accountType.hashCode()
        return result
    }
}
