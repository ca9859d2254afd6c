/*
 * Treats only the status string "1" as verified, and null or any other value as false.
 */
package verify

class VerifyStatusHelper {
    companion object{
        // 只判断认证过,不区分具体编码状态（已认证1）
        fun isVerified(varifyStatus:String?):Boolean{
            return varifyStatus != null && "1" == varifyStatus
        }
    }
}
