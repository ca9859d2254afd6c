/*
 * Treats a phone number as valid only when it is exactly 11 characters long.
 */
package app.phone

object PhoneValidator {

  /** 手机号 */
  fun isValidPhone(phone:String): Boolean {
    return if (phone.isNotEmpty()){
      phone.length == 11
    }else{
      false
    }
  }
}
