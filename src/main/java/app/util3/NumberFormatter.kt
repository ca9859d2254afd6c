/*
 * Formats doubles independently of locale, using Locale.ROOT symbols and HALF_UP rounding. It
 * supports fixed decimals, a maximum number of decimals, and scientific notation. DecimalFormat is
 * not thread-safe, so the reused instances are kept per thread in ThreadLocal caches.
 */
package app.util3

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * 数字格式化工具
 */
object NumberFormatter {
    // 科学计数法使用小写 "e" 作为指数分隔符
    @JvmField
    val plainSymbols: DecimalFormatSymbols = DecimalFormatSymbols(Locale.ROOT).apply {
        exponentSeparator = "e"
    }

    @JvmField
    val signedExponentSymbols: DecimalFormatSymbols = DecimalFormatSymbols(Locale.ROOT).apply {
        exponentSeparator = "e+" // 仅用于非负指数，例如 "4.10e+2"
    }

    // 线程本地数字格式化器缓存，复用以减少在热点路径上的对象创建
    // 为 0..3 位小数准备缓存以覆盖常见场景
    @JvmField
    val decimalFormatCache: Array<ThreadLocal<DecimalFormat>> = Array(4) { ThreadLocal() }
    /**
     * Holds one instance per thread. formatScientific changes its symbols on every call, and
     * keeping the instance per thread stops threads from overwriting each other's settings.
     */
    @JvmField
    val scientificFormatCache: ThreadLocal<DecimalFormat> = ThreadLocal()

    /**
     * Raising minimumFractionDigits above the pattern's maximum of 0 also raises the maximum,
     * which makes the number of decimals fixed. For example, 3.14159 with 2 decimals gives "3.14",
     * and 2.5 with 0 decimals gives "3".
     */
    fun createFormatForDecimals(decimals: Int): DecimalFormat {
        return DecimalFormat("0", plainSymbols).apply {
            if (decimals > 0) {
                minimumFractionDigits = decimals
            }
            roundingMode = RoundingMode.HALF_UP
        }
    }

    /**
     * 格式化为特定小数位数，保证地区无关，且常用值复用 DecimalFormat 以降低成本
     */
    fun formatWithDecimals(value: Double, decimals: Int): String {
        // Only 0 to 3 decimals use the cache. A value of 4 or more builds a new format on every
        // call.
        val fmt = if (decimals < decimalFormatCache.size) {
            val tl = decimalFormatCache[decimals]
            tl.get() ?: createFormatForDecimals(decimals).also { tl.set(it) }
        } else {
            createFormatForDecimals(decimals)
        }
        return fmt.format(value)
    }

    /**
     * 保留最多 X 位小数（避免尾随零），地区无关
     */
    fun formatMaxFractionDigits(value: Double, decimals: Int): String {
        // Builds a new instance on every call. The minimum stays 0, so trailing zeros are dropped:
        // 1.5 with 3 decimals gives "1.5", and 2.0 gives "2".
        val fmt = createFormatForDecimals(0).apply {
            maximumFractionDigits = decimals
        }
        return fmt.format(value)
    }

    /**
     * 科学计数法格式化
     *
     */
    fun formatScientific(value: Double): String {
        // The pattern "0E0" with two fraction digits gives one integer digit and two decimals. For
        // example, 410.0 gives "4.10e+2", 0.05 gives "5.00e-2" and 0.0 gives "0.00e0".
        val fmt = scientificFormatCache.get() ?: DecimalFormat("0E0", plainSymbols).apply {
            minimumFractionDigits = 2
        }.also { scientificFormatCache.set(it) }
        // |value| >= 1 时指数非负，使用带 '+' 的分隔符；否则指数为负，由 DecimalFormat 输出负号
        fmt.decimalFormatSymbols = if (value >= 1 || value <= -1) signedExponentSymbols else plainSymbols
        return fmt.format(value)
    }
}
