/*
 * A plugin that, when the block config enables UI-block monitoring, builds a BlockCollector over a
 * main-looper sampler and ties it to the activity lifecycle. The setup happens inside isSupported,
 * because execute is empty. Collection starts on the first resumed activity and stops when the
 * adapter reports onBackground. onEvent hands monitor events to the Apm event dispatcher
 * asynchronously.
 */
package app.alnovik

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Looper
import android.util.Log
import app.utils.ActivityLifecycleAdapter
import app.utils.AppUtils
import apm.core.Apm
import plugin.Plugin
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.plugins.uiblock.BlockConfig

internal class UiBlockMonitor : Plugin {

    companion object {
        private const val TAG = "UIBlockMonitor"
    }

    private val config: BlockConfig
    private var detector: BlockCollector? = null

    /**
     * Stops collection from restarting on every resume. It is set on the first handleResumed and
     * cleared in onBackground, so the next resume starts collection again.
     */
    private var collecting = false

    constructor(config: BlockConfig) : super() {
        this.config = config
    }

    constructor(block: BlockConfig.Builder.() -> Unit) : this(BlockConfig.Builder().apply(block).build())

    override fun getName() = "UIBlockMonitor"

    override fun isSupported(context: Context): Boolean {
        if (!config.isUiBlockEnabled()) return false

        // Above API 22 the sampler is a ConsecutiveBlockFilter given 1000; otherwise it is a
        // HashedBlockFilter given 1500.
        val sampler = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            ConsecutiveBlockFilter(Looper.getMainLooper(),config, 1000)
        } else HashedBlockFilter(Looper.getMainLooper(),config, 1500)
        detector = BlockCollector(sampler)

        AppUtils.registerLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun handleResumed(activity: Activity) {
                if (collecting) return
                collecting = true
                sampler.start()
                // detector is assigned before the callbacks are registered, so the non-null
                // assertion holds for any callback registered by this call.
                detector!!.start()
            }
            override fun onBackground() {
                Log.d(TAG, "stop collect ui block")
                collecting = false
                detector!!.stop()
            }
        })
        return true
    }

    @SuppressLint("NewApi")
    override fun execute() {

    }

    fun onEvent(event: MonitorEvent) {
        Apm.getApm().eventDispatcher.dispatchAsync(this, event)
    }
}
