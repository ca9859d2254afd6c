/*
 * Builds a single process-wide monitor from ApmBuilder and starts it. init publishes the instance,
 * marks the start on UptimeClock, registers uncaughtHandler, attaches the context and then starts
 * plugins and callbacks, in that order. Plugins and the event dispatcher are owned by the
 * instance, while the callbacks set lives in the companion and is shared. When an uncaught
 * exception reaches the handler, it is stored in crashState before any plugin is notified.
 */
package apm.core

import android.app.Application
import android.content.Context
import app.monitor.EventDispatcher
import app.monitor.EventHandler
import app.utils.AppUtils
import app.utils.UptimeClock
import plugin.Plugin
import sg.bigo.apm.Mode

class Apm private constructor(
    private val plugins: Set<Plugin>,
    val settings: ApmConfig,
    val eventDispatcher: EventDispatcher
) {

    /**
     * Written only by uncaughtHandler, so hasError() turns true once a crash has reached that
     * handler.
     */
    val crashState = CrashState()

    // Records the crash and notifies every plugin
    private val uncaughtHandler = object : Thread.UncaughtExceptionHandler {
        // The throwable is stored before onPrepare runs, so a plugin that reads crashState during
        // onPrepare already sees hasError() as true.
        override fun uncaughtException(thread: Thread, throwable: Throwable) {
            crashState.setError(throwable)
            plugins.forEach { it.onPrepare() }
        }
    }

    /**
     * init runs this before attachContext, so the crash handler is registered before any plugin's
     * isSupported or execute is called.
     */
    private fun installHooks(app: Application) {
        AppUtils.init(app)
        AppUtils.installCrashHandler()
        AppUtils.addCrashHandler(uncaughtHandler)
    }

    private fun attachContext(app: Context) {
        plugins.forEach { it.isSupported(app) }
        eventDispatcher.initHandlers(app)
        callbacks.forEach { it.onStop() }
    }

    fun notifyStart() {
        plugins.forEach { it.execute() }
        callbacks.forEach { it.onStart() }
    }

    /**
     * Returns the first match in the set's iteration order, and subclasses also match; isInstance
     * makes the unchecked cast hold, and the result is null when nothing matches.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Plugin> getPlugin(clz: Class<T>): T? {
        plugins.forEach {
            if (clz.isInstance(it)) {
                return it as T
            }
        }
        return null
    }

    companion object {

        /**
         * Volatile so a thread calling getApm or isReady sees the instance that init assigned on
         * another thread.
         */
        @Volatile
        private var instance: Apm? = null

        /**
         * Kept in the companion, so it is shared by all instances; a linked set keeps registration
         * order for the onStop and onStart passes.
         */
        private val callbacks: MutableSet<ApmCallback> = linkedSetOf()

        @JvmStatic
        fun getApm(): Apm {
            // Throws until init has assigned the instance; use isReady to check first.
            return instance ?: throw IllegalStateException("must call APM.init first!")
        }

        @JvmStatic
        fun isReady(): Boolean {
            return instance != null
        }

        /**
         * A second call throws, even with a different builder.
         */
        fun init(app: Application, builder: ApmBuilder) {
            if (instance != null) {
                throw IllegalStateException("APM has already init!")
            }
            // The instance is assigned before the hooks run, so code called from attachContext or
            // notifyStart can already use getApm().
            instance = builder.build()
            instance!!.apply {
                UptimeClock.markStart()
                installHooks(app)
                attachContext(app = app)
                notifyStart()
            }
        }

        /**
         * For example, initWith(app) { addPlugin(p); setMode(Mode.DEV) } builds with p and DEV
         * mode and then runs init.
         */
        fun initWith(app: Application, config: ApmBuilder.() -> Unit) {
            init(app, ApmBuilder().apply(config))
        }
    }

    // Collects plugins, event handlers and the mode for building an Apm
    class ApmBuilder {
        /**
         * A linked set drops a plugin added twice (by equals) and keeps the order of adding.
         */
        private val plugins: MutableSet<Plugin> = linkedSetOf()

        private val settingsBuilder = ApmConfig.ApmConfigBuilder()

        /**
         * build() hands over this same dispatcher and the same plugins set, so handlers or plugins
         * added after build() also reach the built Apm.
         */
        private val dispatcherBuilder = EventDispatcher()

        fun addPlugin(plugin: Plugin): ApmBuilder {
            plugins.add(plugin)
            return this
        }

        fun addEventHandler(handler: EventHandler): ApmBuilder {
            dispatcherBuilder.addHandler(handler)
            return this
        }

        /**
         * If this is never called, the mode stays RELEASE, the builder's default.
         */
        fun setMode(mode: Mode): ApmBuilder {
            settingsBuilder.mode = mode
            return this
        }

        fun build(): Apm {
            return Apm(plugins, settingsBuilder.build(), dispatcherBuilder)
        }
    }
}
