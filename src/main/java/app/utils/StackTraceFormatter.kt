/*
 * Turns stack frames into text with one className.method(file:line) entry per line, and exposes
 * the hash that StackHashBuilder builds. Both functions are synchronized on this object because
 * they share one hasher and one StringBuilder.
 */
package app.utils

object StackTraceFormatter {

    private val stackHasher = StackHashBuilder()
    private val stackBuilder = StringBuilder(1024)

    @JvmStatic
    @Synchronized
    fun stackHash(stackTraceElements: Array<StackTraceElement>?) = stackHasher.buildHash(stackTraceElements)

    @JvmStatic
    @Synchronized
    fun formatStack(stackTraceElements: Array<StackTraceElement>?): String {
        if (stackTraceElements == null) return ""
        stackBuilder.setLength(0)
        for (element in stackTraceElements) {
            // Null frames are skipped, and the frames around them are still printed.
            if (null == element) continue
            stackBuilder.append(element.className)
            stackBuilder.append('.')
            stackBuilder.append(element.methodName)
            if (element.isNativeMethod) {
                stackBuilder.append("(Native Method)")
            } else {
                val fName = element.fileName
                if (null == fName) stackBuilder.append("(Unknown Source)")
                else {
                    val lineNum = element.lineNumber
                    stackBuilder.append('(').append(fName)
                    // A negative line number is left out, so a frame prints as (Foo.kt) rather
                    // than (Foo.kt:-1).
                    if (lineNum >= 0) stackBuilder.append(':').append(lineNum)
                    stackBuilder.append(')')
                }
            }
            // Every frame, the last one included, ends with CRLF.
            stackBuilder.append("\r\n")
        }
        return stackBuilder.toString()
    }
}
