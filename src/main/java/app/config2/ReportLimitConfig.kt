/*
 * Holds reporting-limit settings: an on/off switch plus a same-item daily cap and a total daily
 * cap.
 */
package app.config2

//上报限制配置
class ReportLimitConfig(
    val reportLimitEnabled: Boolean = true,
    val sameLimitDaily: Int = 5,
    val totalLimitDaily: Int = 20,
) {

    companion object
}
