/*
 * Keeps memory-check settings in one process-wide object. Apart from sampleIntervalMs, its
 * properties have private setters, so they change by filling a MemoryConfigBuilder and calling
 * applyToConfig, which copies every builder field across in one pass. Because the builder starts
 * from the object's defaults, applying a fresh builder resets any field it leaves untouched to
 * that default rather than keeping the earlier applied value.
 */
package app.memory

import sg.bigo.apm.plugins.memoryinfo.config.getDefaultDumpHeapStorageThreshold

/**
 * 内存检测相关配置
 */
object MemoryConfig {

    /**
     * 是否开启内存检测
     */
    var enabled = false
        private set

    /**
     * 检测的时间间隔
     */
    var intervalMs = 5 * 60 * 1000L
        private set

    /**
     * 较长的检测时间间隔
     */
    var longIntervalMs = 30 * 60 * 1000L
        private set

    /**
     * 检测超时时间
     */
    var timeoutMs = 5 * 1000L
        private set

    /**
     * 判断内存超出的比例阈值
     */
    var ratio = 0.85
        private set

    /**
     * 最小采样个数
     */
    var minCount = 300
        private set

    /**
     * 最大采样个数
     */
    var maxCount = 800
        private set

    /**
     * 冷却时间
     */
    var cooldownMs = 5 * 60 * 1000L
        private set

    /**
     * 是否开启二次判定，仅在开启内存检测时生效
     */
    var secondaryEnabled = false
        private set

    /**
     * 二次判定的阈值
     */
    var threshold = 0.85
        private set

    /**
     * 二次判定的默认阈值
     */
    var defaultLimit = getDefaultDumpHeapStorageThreshold()
        private set

    /**
     * 二次判定的时间窗口
     */
    var windowMs = 60 * 60 * 1000L
        private set

    /**
     * 二次判定中内存采样的时间间隔
     */
    var sampleIntervalMs = 30 * 1000L

    class MemoryConfigBuilder {
        var enabled = false
        var secondaryEnabled = false
        /**
         * The builder's defaults repeat the object's: 5 * 60 * 1000 = 300,000 ms (five minutes)
         * here, and 1,800,000 ms (thirty minutes) on the next line.
         */
        var intervalMs = 5 * 60 * 1000L
        var longIntervalMs = 30 * 60 * 1000L
        var timeoutMs = 5 * 1000L
        var ratio = 0.85
        var minCount = 300
        var maxCount = 800
        var cooldownMs = 5 * 60 * 1000L
        var threshold = 0.85
        /**
         * This is evaluated again for each new builder, while the object's defaultLimit was
         * evaluated once when the object initialised.
         */
        var defaultLimit = getDefaultDumpHeapStorageThreshold()
        var windowMs = 60 * 60 * 1000L
        var sampleIntervalMs = 30 * 1000L

        fun applyToConfig() {
            MemoryConfig.enabled = enabled
            MemoryConfig.intervalMs = intervalMs
            MemoryConfig.longIntervalMs = longIntervalMs
            MemoryConfig.timeoutMs = timeoutMs
            MemoryConfig.ratio = ratio
            MemoryConfig.minCount = minCount
            MemoryConfig.maxCount = maxCount
            MemoryConfig.cooldownMs = cooldownMs
            // secondaryEnabled only sticks while enabled is true; enabled = false with
            // secondaryEnabled = true stores false.
            MemoryConfig.secondaryEnabled = enabled && secondaryEnabled
            MemoryConfig.threshold = threshold
            MemoryConfig.defaultLimit = defaultLimit
            MemoryConfig.windowMs = windowMs
            MemoryConfig.sampleIntervalMs = sampleIntervalMs
        }
    }
}
