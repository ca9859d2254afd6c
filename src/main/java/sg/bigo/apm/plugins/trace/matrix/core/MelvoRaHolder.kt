package sg.bigo.apm.plugins.trace.matrix.core

import app.log.LogFacade

/**
 * 帧监控单例，创建 MelvoRa 失败时回退到 MelvoRaV1
 */
object MelvoRaHolder {
    /**
     * Built on first access. Any Throwable from the reflective setup, including the require
     * failure, falls back to MelvoRaV1.
     */
    val instance: AbstractMelvoRa by lazy {
        try {
            createChoreographerMonitor()
        } catch (e: Throwable) {
            LogFacade.error("MelvoRaHolder", "createMelvoRaV2 failed: ${e.message}")
            MelvoRaV1()
        }
    }
}
