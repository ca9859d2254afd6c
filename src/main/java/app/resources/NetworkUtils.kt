/*
 * Static network and locale helpers: a loose URL scheme check, DNS servers read from system
 * properties by reflection, the client IP from preferences shown as a dotted quad, and locale
 * language and country with fixed fallbacks. The reflected method is looked up once and kept in a
 * field shared by later calls.
 */
package app.resources

import android.content.Context
import app.prefs.AppPref
import app.log.LogFacade
import java.lang.reflect.Method
import java.util.Locale

object NetworkUtils {
    /**
     * Set on the first successful lookup; it stays null if the lookup fails, so each later read of
     * dnsServers tries again.
     */
    private var getSystemPropertyMethod: Method? = null
    private val dnsPropertyKeys = arrayOf("net.dns1", "net.dns2", "net.dns3", "net.dns4")

    @JvmStatic
    fun isHttpUrl(imageUrl: String): Boolean = !util.StringUtils.isEmpty(imageUrl) && 
                (imageUrl.contains("https://") ||
                imageUrl.contains("http://") ||
                imageUrl.contains("HTTP://") ||
                imageUrl.contains("HTTPS://"))



    @JvmStatic
    val dnsServers: List<String>
        get() {
            val retDns = arrayListOf<String>()
            if (null == getSystemPropertyMethod) {
                try {
                    val spCls = Class.forName("android.os.SystemProperties")
                    getSystemPropertyMethod = spCls.getMethod("get", String::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (getSystemPropertyMethod != null) {
                for (name in dnsPropertyKeys) {
                    try {
                        // The method is static, so it is invoked with a null receiver; empty and
                        // duplicate values are skipped, keeping the net.dns1 to net.dns4 order.
                        val dns = getSystemPropertyMethod!!.invoke(null, name) as String?
                        if (dns != null && "" != dns && !retDns.contains(dns))
                            retDns.add(dns)
                    } catch (e: Exception) {
                        LogFacade.warnWithThrowable("Utils", "get dns fail", e)
                    }
                }
            } else {
                LogFacade.warn("Utils", "get dns fail")
            }
            return retDns
        }

    @JvmStatic
    val localIp: String
        get() {
            val ipv4 = AppPref.instance.clientIp
            // Takes the low byte first, and ushr keeps the top byte unsigned: for clientIp
            // 0x0100A8C0 the parts are 192, 168, 0, 1, giving 192.168.0.1.
            return (0 until 4).joinToString(separator = ".") { i -> ((255 shl i * 8) and ipv4).ushr(i * 8).toString() }
        }

    @JvmStatic
    fun getLanguage(context: Context?): String = if (context == null) {
        Locale.CHINA.language
    } else {
        context.resources?.let { it.configuration.locale.language } ?: Locale.CHINA.language
    }

    @JvmStatic
    fun getCountry(context: Context?): String = if (context == null)
        Locale.US.country else
        context.resources?.let { it.configuration.locale }?.country ?:
        Locale.US.country

}
