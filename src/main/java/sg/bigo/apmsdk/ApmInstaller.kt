/*
 * Sets up APM monitoring for one process of an Android app and forwards the events it produces to
 * the statistics service. install() picks TEST or RELEASE mode. The UI process then gets the boot,
 * UI-block, slow-method and memory plugins, while other processes get the memory plugin only if
 * they are service processes. Every process registers the same EventReporter, so every plugin
 * event reaches reportEvent. reportEvent matches the plugin and event types and reports the
 * event's map under a fixed event ID.
 */
package sg.bigo.apmsdk

import android.app.Application
import apm.core.Apm
import app.alnovik.UiBlockMonitor
import app.boot.AppBootPlugin
import app.boot.BootPath
import env.FeatureFlags
import memory.info.MemoryInfoPlugin
import app.monitor.BaseEventHandler
import plugin.Plugin
import crashreport.ApmModule
import crashreport.NumberConstants
import sg.bigo.apm.Mode
import sg.bigo.apm.base.MonitorEvent
import sg.bigo.apm.plugins.boot.BootStat
import sg.bigo.apm.plugins.memoryinfo.data.MemoryInfoStat
import sg.bigo.apm.plugins.memoryinfo.hprof.stat.HprofStat
import sg.bigo.apm.plugins.trace.matrix.SlowMethodStat
import sg.bigo.apm.plugins.uiblock.BlockStat
import app.stats.StatisticsProxy
import trace.SlowMethodPlugin

object ApmInstaller {
    private val eventReporter = EventReporter()
    private var enabled = true;
    /**
     * Read only on the UI-process path, as the boot plugin's delay, so it must be set before
     * install() to have any effect.
     */
    var startTime = 0L;
    private val isDisabled: Boolean = false

    fun install(
        app: Application,
        isUiProcess: Boolean,
        isServiceProcess: Boolean,
        startupPaths: Array<BootPath>
    ) {
        val blockplatformDevModeValue = NumberConstants.DEFAULT_VALUE;
        // Mode is TEST only when the constant equals Mode.TEST's value; any other value, null
        // included, gives RELEASE.
        val mode =
            if (blockplatformDevModeValue != null && blockplatformDevModeValue == Mode.TEST.value) {
                Mode.TEST
            } else {
                Mode.RELEASE
            }
        if (!isUiProcess) {
            installOnOtherProcess(app, mode, isServiceProcess)
        } else {
            installOnUiProcess(app, mode, startupPaths)
        }
    }

    private fun installOnOtherProcess(app: Application, mode: Mode, isServiceProcess: Boolean) {
        Apm.initWith(app) {
            setMode(mode)
            addEventHandler(eventReporter)
            // A non-UI process that is not a service process gets only the mode and the event
            // handler, with no plugins.
            if (isServiceProcess) {
                addPlugin(MemoryInfoPlugin {
                    enabled = this@ApmInstaller.enabled
                })
            }
        }
    }

    private fun installOnUiProcess(app: Application, mode: Mode, startupPaths: Array<BootPath>) {
        Apm.initWith(app) {
            setMode(mode)
            addEventHandler(eventReporter)
            addPlugin(AppBootPlugin {
                setDelay(startTime)
                setPaths(*startupPaths)
            })
            addPlugin(UiBlockMonitor {
                enabled = false
                timeoutMs = 3000
            })
            addPlugin(SlowMethodPlugin())
            addPlugin(MemoryInfoPlugin {
                // TEST mode turns memory monitoring on whatever the enabled flag says. Because
                // isDisabled is always false, the secondary switch is on only in TEST mode.
                enabled = this@ApmInstaller.enabled || mode == Mode.TEST
                secondaryEnabled = isDisabled || mode == Mode.TEST
            })
            // Runs last inside the init block, after every plugin has been added, and receives the
            // same mode.
            ApmModule.init(mode, this)
        }
    }

    private fun reportEvent(plugin: Plugin, event: MonitorEvent) {
        if (FeatureFlags.isAlwaysTrue()) {
            // An event passes only when both the plugin and the event have the expected types; any
            // other pair is dropped without a report.
            when (plugin) {
                is AppBootPlugin -> {
                    if (event is BootStat) {
                        StatisticsProxy.reportEvent("050101028", event.toMap())
                    }
                }

                is UiBlockMonitor -> {
                    if (event is BlockStat) {
                        StatisticsProxy.reportEvent(
                            "050101071",
                            event.toMap()
                        )
                    }
                }

                is SlowMethodPlugin -> {
                    if (event is SlowMethodStat) {
                        StatisticsProxy.reportEvent(
                            "050101077",
                            event.toMap()
                        )
                    }
                }

                is MemoryInfoPlugin -> {
                    // The memory plugin can send two kinds of event, and each is reported under
                    // its own ID.
                    if (event is MemoryInfoStat) {
                        StatisticsProxy.reportEvent(
                            "050101078",
                            event.toMap()
                        )
                    } else if (event is HprofStat) {
                        StatisticsProxy.reportEvent(
                            "050101079",
                            event.toMap()
                        )
                    }
                }
            }
        }
    }

    /**
     * Bridges the APM core's callback to reportEvent. A single instance is shared by both install
     * paths.
     */
    private class EventReporter : BaseEventHandler() {
        override fun onMonitorEvent(plugin: Plugin, event: MonitorEvent) {
            reportEvent(plugin, event)
        }
    }
}
