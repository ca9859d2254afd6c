/*
 * Top-level receivers to which CrashSdk's listener forwards uncaught exceptions and extra crash
 * parameters.
 */
package crashreport

fun reportThreadCrash(thread: Thread, throwable: Throwable) {
}


fun reportCrashParams(params: Map<String, String>, crashThreadName: String) {
}
