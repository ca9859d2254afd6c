package monitor

import trace.StartupMonitor

/** Marks of the main screen's life (shown, link ready, back and exit), for [StartupMonitor]. */
object AppMonitor {
    @JvmStatic fun setup() { StartupMonitor.mark("main class init") }
    @JvmStatic fun startTracking() { StartupMonitor.mark("main created") }
    @JvmStatic fun resumeTracking() { StartupMonitor.mark("main content set") }
    @JvmStatic fun onYYReady() { StartupMonitor.mark("main link ready") }
    @JvmStatic fun onTaskCheck() { StartupMonitor.mark("main back stack check") }
    @JvmStatic fun onBackPressedAtTop() { StartupMonitor.mark("main back at top") }
    @JvmStatic fun onExitApp() { StartupMonitor.mark("main exit") }
}
