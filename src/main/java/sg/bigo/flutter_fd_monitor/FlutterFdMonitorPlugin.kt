/*
 * Flutter plugin that drives one FdMonitor through a method channel and streams its counts over an
 * event channel. "init" parses string arguments, applying defaults, and either creates the monitor
 * or reuses the existing one, then gives it an FdMonitorImpl config that holds the shared
 * callback. "start", "stop" and "shutdown" are forwarded to the monitor and do nothing before
 * "init". The callback forwards each count to the current event sink. onListen sets that sink, and
 * onCancel or detaching clears it, so counts are dropped while no Dart listener is subscribed.
 */
package sg.bigo.flutter_fd_monitor

import androidx.annotation.NonNull
import app.fd.monitor.FdCallback
import app.fd.monitor.FdMonitorImpl
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** FlutterFdMonitorPlugin */
class FlutterFdMonitorPlugin : FlutterPlugin, MethodCallHandler, EventChannel.StreamHandler {

    companion object {
        const val MONITOR_EVENT_CHANNEL = "flutter_fd_monitor_event"
        const val MONITOR_METHOD_CHANNEL = "flutter_fd_monitor"
    }

    // / The MethodChannel that will the communication between Flutter and native Android
    // /
    // / This local reference serves to register the plugin with the Flutter Engine and unregister it
    // / when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel
    private lateinit var eventChannel: EventChannel
    private var eventSink: EventSink? = null


    /**
     * Null before "init" and after "shutdown". In that state "start" and "stop" still report
     * success.
     */
    private var monitor: FdMonitor? = null

    /**
     * Created once and reused by every "init", so each config reports through the eventSink field
     * as it is at call time rather than through a sink captured at init.
     */
    private val monitorFdCallbackLazy = lazy {
        object : FdCallback() {
            override fun onFdChanged(curFdNum: Int) {
                eventSink?.success(curFdNum)
            }
        }
    }

    private val monitorFdCallback: FdCallback
        get() = monitorFdCallbackLazy.value


    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, MONITOR_METHOD_CHANNEL)
        channel.setMethodCallHandler(this)
        eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, MONITOR_EVENT_CHANNEL)
        eventChannel.setStreamHandler(this)
    }

    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        when (call.method) {
            "init" -> {
                // set fd collect interval, default 5000ms
                val fdCollectIntervalStr = call.argument<String>("fd_collect_interval")
                // Missing or non-numeric strings fall back silently: "abc" gives 5000 ms, while
                // "3000" gives 3000.
                val fdCollectInterval =
                    fdCollectIntervalStr?.toLongOrNull() ?: 5000L

                // set fd increase step threshold, default 200
                val fdIncreaseStepThresholdStr =
                    call.argument<String>("fd_increase_step_threshold")
                val fdIncreaseStepThreshold =
                    fdIncreaseStepThresholdStr?.toIntOrNull() ?: 200

                // set fd threshold, default 700
                val fdThresholdStr =
                    call.argument<String>("fd_threshold")
                val fdThreshold =
                    fdThresholdStr?.toIntOrNull() ?: 700

                // When a monitor already exists, its thread and running state are kept and only
                // the config is swapped. The handler reads the interval from config at each tick,
                // so the new interval applies from the next reschedule.
                val monitor = monitor ?: FdMonitor()
                this.monitor = monitor
                monitor.config =
                    FdMonitorImpl(
                        fdThreshold,
                        monitorFdCallback,
                        fdIncreaseStepThreshold,
                        fdCollectInterval
                    )
                result.success(true)
            }
            "start" -> {
                monitor?.start()
                result.success(null)
            }
            "stop" -> {
                monitor?.stop()
                result.success(null)
            }
            "shutdown" -> {
                monitor?.shutdown()
                // Discarded because its thread has quit, so a later "init" builds a fresh
                // FdMonitor.
                monitor = null
                result.success(null)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
        this.eventSink = null
        // Shuts the monitor down so its HandlerThread does not outlive the engine.
        monitor?.shutdown()
        monitor = null
    }

    override fun onListen(arguments: Any?, eventSink: EventSink?) {
        this.eventSink = eventSink
    }

    override fun onCancel(arguments: Any?) {
        this.eventSink = null
    }
}
