package app.util3

import java.util.concurrent.TimeUnit

/**
 * 时间单位转换器
 */
open class TimeUnitConverter {

    companion object {

        /** 双精度单位转换：在不同时间单位之间转换浮点值 */
        @JvmStatic
        fun convertDouble(value: Double, sourceUnit: TimeUnit, targetUnit: TimeUnit): Double {
            // 使用 1 个源单位数量换算成目标单位
            val perSourceInTargets = targetUnit.convert(1, sourceUnit) // 可能为 0（例如源<目标时取整为 0）
            // TimeUnit.convert truncates, so a larger target unit gives 0 here and multiplying
            // would lose the whole value.
            return if (perSourceInTargets > 0) {
                value * perSourceInTargets
            } else {
                // 目标单位更大：用目标单位换算，再做浮点除法
                // 例如 seconds -> minutes: targets per source 为 0，改为 minutes->seconds 换算后除法
                val perTargetInSources = sourceUnit.convert(1, targetUnit) // 例如 60
                // For example, 90 seconds to minutes is 90 / 60 = 1.5, which keeps the fraction.
                value / perTargetInSources
            }
        }

        /** 使用 Long 保持与 TimeUnit.convert 一致（截断的整数除法） */
        @JvmStatic
        fun convertLong(value: Long, sourceUnit: TimeUnit, targetUnit: TimeUnit): Long {
            return targetUnit.convert(value, sourceUnit)
        }
    }
}
