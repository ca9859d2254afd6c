/*
 * Checks text against an IPv4 address shape and a port range of 0 to 65535.
 */
package env

import java.util.regex.Matcher
import java.util.regex.Pattern

object NetworkValidator {

    // 验证ip是否有效
    fun isValidIp(ip: String?): Boolean {
        if (ip.isNullOrEmpty() || ip.length < 7 || ip.length > 15) {
            return false
        }
        val rexp =
            "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}"
        val pat: Pattern = Pattern.compile(rexp)
        val mat: Matcher = pat.matcher(ip)
        val isIp = mat.find()
        if (!isIp) {
            return false
        }
        val ips = ip.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (ips.size == 4) {
            try {
                for (segment in ips) {
                    val intI = segment.toInt()
                    if (intI in 0..255) {
                        continue
                    }
                    return false
                }
            } catch (e: Exception) {
                return false
            }
        }
        return isIp
    }

    fun isValidPort(stringPort: String?): Boolean {
        if ("" == stringPort?.trim { it <= ' ' }) {
            return false
        }
        return try {
            // For example, " 8080 " trims to 8080 and passes, while "70000" and "abc" fail. A null
            // input reaches the !! and throws, and the catch turns that into false.
            val port: Int? = stringPort?.trim { it <= ' ' }?.toInt()
            !(port!! < 0 || port > 65535)
        } catch (e: Exception) {
            false
        }

    }

}
