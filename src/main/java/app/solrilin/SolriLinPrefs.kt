/*
 * A BasePreferences store in the private table anti_sp, with static accessors for an emulator
 * value, a startup report string, a hook value and a fingerprint string. Each key pairs its getter
 * and setter with the same numeric arguments to BasePreferences. The getters fall back to -1 or an
 * empty string when the stored value is null.
 */
package app.solrilin

import android.content.Context
import app.prefs.BasePreferences

class SolriLinPrefs : BasePreferences() {

    override fun getTableName(): String = "anti_sp"

    override fun getMode(): Int = Context.MODE_PRIVATE

    override fun getTag(): String = "AntiPref"

    companion object {

        @JvmStatic
        val instance = SolriLinPrefs()

        private const val KEY_EMULATOR_INFO = "key_solrilin_emu"
        private const val KEY_HOOK_INFO = "key_solrilin_hook"

        private const val KEY_STARTUP_REPORT = "key_solrilin_startup_report"

        /**
         * Returns -1 when nothing is stored; a stored value of another type makes the Int cast
         * throw.
         */
        @JvmStatic
        fun getEmulatorInfo(): Int {
            return instance.get(KEY_EMULATOR_INFO, -1, 0, 1) as Int? ?: -1
        }

        @JvmStatic
        fun setEmulatorInfo(info: Int) {
            return instance.put(KEY_EMULATOR_INFO, info, 0, 0, 1)
        }

        @JvmStatic
        fun getStartupReport(): String {
            return instance.get(KEY_STARTUP_REPORT, "", 3, 1) as String? ?: ""
        }

        @JvmStatic
        fun setStartupReport(info: String) {
            return instance.put(KEY_STARTUP_REPORT, info, 3, 0, 1)
        }

        /**
         * The hook value has a setter only, so this class never reads it back.
         */
        @JvmStatic
        fun setHookInfo(info: Int) {
            return instance.put(KEY_HOOK_INFO, info, 0, 0, 1)
        }

        private const val KEY_FINGER_PRINT = "key_finger_print"

        /**
         * Uses the same numeric arguments as setFingerprint except the final one of the put call.
         */
        @JvmStatic
        fun getFingerprint(): String {
            return instance.get(KEY_FINGER_PRINT, "", 3, 0) as String? ?: ""
        }

        @JvmStatic
        fun setFingerprint(lastDate: String) {
            instance.put(KEY_FINGER_PRINT, lastDate, 3, 0, 0)
        }

    }

}
