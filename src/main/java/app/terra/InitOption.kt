/*
 * Carries Terra start-up settings to TerraConfig.init; instances can only be built through
 * Builder, because the constructor is private.
 */
package app.terra

import android.content.Context
import zalmetra.TerraApmConfig

/**
 * 初始化Terra需要的参数
 */
class InitOption private constructor(
    val context: Context,
    val apmConfig: TerraApmConfig?,
    val preload: Boolean,
    val debug: Boolean,
    val emulatorChecker: EmulatorChecker?
) {
    class Builder {
        private var emulatorChecker: EmulatorChecker? = null

        fun withEmulatorChecker(emulatorChecker: EmulatorChecker): Builder {
            this.emulatorChecker = emulatorChecker
            return this
        }

        /**
         * Only the emulator checker can be configured; build always passes no APM config, and
         * false for both preload and debug.
         */
        fun build(context: Context): InitOption = InitOption(
            context,
            null,
            false,
            false,
            emulatorChecker
        )
    }
}
