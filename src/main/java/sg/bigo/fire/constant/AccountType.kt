/*
 * Maps integer account-type codes to enum constants, with None as the fallback for codes it does
 * not know.
 */
package sg.bigo.fire.constant

enum class AccountType(val type: Int){
    None(-1),
    Phone(1),
    UserName(type = 2),
    Email(type = 3),
    IMO(type = 4),
    Sina(type = 5),
    QQ(type = 13),
    Twitter(type = 14),
    Facebook(type = 15),
    VK(type = 16),
    Google(type = 17),
    Instagram(type = 19),
    OK(type = 20),
    WeChat(type = 21),
    TrueCaller(type = 22),
    ToB(type = 23),
    ToBChannel(type = 24),
    Huawei(type = 25),
    LiveSdk(type = 26),
    Apple(type = 27),
    YouTube(type = 28);

    companion object {
        /**
         * Built once from values(), keyed by each constant's type code, so every lookup is a
         * single map read.
         */
        private val valueMap = values().associateBy(AccountType::type)
        /**
         * An unknown code falls back to None. For example, fromType(18) returns None because no
         * constant uses 18.
         */
        fun fromType(typeVal: Int) = valueMap[typeVal] ?: None
    }
}
