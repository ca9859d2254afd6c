package app.fd.monitor

import app.util7.ThreadUtils

/**
 * Reports FD num via callback when
 *
 * 1. FD num exceeds [fdThreshold]
 * OR
 * 2. [FD increases] exceeds [fdIncreaseStepThreshold] before and after the fd collection.
 *
 * @property fdThreshold FD threshold, default 700
 * @property callback FD changed callback
 * @property fdIncreaseStepThreshold FD increasing threshold, default 200, which trigger callback any way.
 */
class FdMonitorImpl(private val fdThreshold: Int = 700, private val callback: FdCallback? = null,
                    private val fdIncreaseStepThreshold: Int = 200,
                    private val fdCollectInterval: Long = 5000
) : FdMonitor {

    /**
     * Starts at 0, so with defaults a first sample above 200 reports through the step rule.
     */
    private var lastFdNum: Int = 0

    override fun onFdNumChanged(fdNum: Int) {
        if (shouldReport(fdNum)) {
            callback?.also {
                // Always posted to the main thread, matching the callback's @MainThread contract.
                ThreadUtils.runOnMainThread(FdChangeTask(it, fdNum))
            }
        }
        // Updated on every sample, reported or not, so the step is measured sample to sample.
        lastFdNum = fdNum
    }

    private fun shouldReport(fdNum: Int): Boolean {
        // Example with defaults: 450 after 200 reports (step 250 > 200); 650 after 500 does not.
        return fdNum > fdThreshold || (fdNum - lastFdNum) > fdIncreaseStepThreshold
    }

    override fun getCollectInterval(): Long {
        return fdCollectInterval
    }

    private class FdChangeTask(private val callback: FdCallback, private val fdNum: Int) : Runnable {
        override fun run() {
            callback.onFdChanged(fdNum)
        }
    }

}
