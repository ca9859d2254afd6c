/*
 * Holds the shared LogPrinter that callers such as JsonUtils log through. It starts as a
 * LogcatPrinter and is volatile, so a replacement set on one thread is seen by the others.
 */
package app.nimbus.utils

object NimbusLogger {

    @Volatile
    var printer: LogPrinter = LogcatPrinter()

    interface LogPrinter {
        fun verbose(tag: String, msg: String, throwable: Throwable?)
        fun debug(tag: String, msg: String, throwable: Throwable?)
        fun info(tag: String, msg: String, throwable: Throwable?)
        fun warn(tag: String, msg: String, throwable: Throwable?)
        fun error(tag: String, msg: String, throwable: Throwable?)
    }

}
