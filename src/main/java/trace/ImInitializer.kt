package trace

/** Marks of the splash screen's steps (privacy dialog, status check, first page), for [StartupMonitor]. */
object ImInitializer {
    @JvmStatic fun onSplashClassInit() { StartupMonitor.mark("splash class init") }
    @JvmStatic fun onDialogShown() { StartupMonitor.mark("splash dialog shown") }
    @JvmStatic fun onPrivacyShown() { StartupMonitor.mark("privacy dialog shown") }
    @JvmStatic fun onAgreeClick() { StartupMonitor.mark("privacy agreed") }
    @JvmStatic fun onDisagree() { StartupMonitor.mark("privacy refused") }
    @JvmStatic fun onStatusBegin() { StartupMonitor.mark("app status begin") }
    @JvmStatic fun onStatusEnd() { StartupMonitor.mark("app status end") }
    @JvmStatic fun onFirstPageTrue() { StartupMonitor.mark("first page main") }
    @JvmStatic fun onFirstPageFalse() { StartupMonitor.mark("first page login") }
    @JvmStatic fun onFirstPageReturn() { StartupMonitor.mark("first page return") }
    @JvmStatic fun onFirstPageEnd() { StartupMonitor.mark("first page end") }
    @JvmStatic fun onReportToutiao() { StartupMonitor.mark("ad stat report") }
}
