/*
 * Builds a short key from a stack trace by joining the method names of its top frames, each
 * followed by '$'. How many frames are used comes from depthFor, which matches the class and
 * method of the top frame. One StringBuilder is reused across calls, so an instance must not be
 * used from several threads at once; StackTraceFormatter calls it only while synchronized.
 */
package app.utils

import android.text.TextUtils

class StackHashBuilder {

    private val hashBuilder = StringBuilder(128)

    fun buildHash(stackTraceElements: Array<StackTraceElement>?): String {
        if (stackTraceElements == null || stackTraceElements.isEmpty()) return ""
        val tagElement = stackTraceElements[0]
        if (tagElement == null) return ""
        val tagLine = "${tagElement.className}.${tagElement.methodName}"

        // The depth is chosen from the top frame alone, before any frame is appended.
        val maxHashDepth = depthFor(tagLine)

        hashBuilder.setLength(0)
        var index = 0
        while (index < maxHashDepth) {
            // A trace shorter than the depth ends the loop early: with depth 4 and frames a, b, c
            // the key is "a$b$c$".
            if (index >= stackTraceElements.size) return hashBuilder.toString()
            val element = stackTraceElements[index]
            if (null == element) return hashBuilder.toString()
            hashBuilder.append(element.methodName).append("$")
            ++index
        }
        return hashBuilder.toString()
    }

    // Number of frames that go into the hash, chosen by the top frame
    fun depthFor(tagLine: String?) = when {
        TextUtils.isEmpty(tagLine) -> 4
        // Branches are checked in order and the first match wins, so an earlier, broader pattern
        // hides a later, narrower one.
        tagLine!!.contains("nativeLoad", false) ||
            tagLine.contains("loadLibrary0", false) ||
            tagLine.contains("Runtime.doLoad", false) -> 9
        tagLine.contains("android.os.BinderProxy.transactNative", false) -> 5
        tagLine.contains("Xlog.logWrite2", false) -> 7
        tagLine.contains("java.lang.Object.wait", false) -> 13
        tagLine.contains("libcore.io.Posix.", false) -> 6
        tagLine.contains("AssetManager.openXmlBlockAsset", false) -> 10
        tagLine.contains("libcore.io.Posix.fsync", false) -> 11
        else -> 4
    }

    companion object
}
