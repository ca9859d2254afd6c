/*
 * Inserts a script element holding JavaScript text at the start of an HTML5 document's head, and
 * returns the input unchanged on any failure. The script text is loaded once and kept in
 * cachedScript. With debug it is first read as a file under external storage; otherwise, or when
 * that read gives nothing, it comes from the app assets. Later calls reuse the cached text
 * whatever script name they pass.
 */
package app.nimbus.utils

import android.os.Environment
import app.util7.AppContext as AppUtils
import app.util7.StorageUtils
import html.HtmlUtils
import java.io.File
import org.jsoup.nodes.DataNode
import java.io.FileInputStream

object HtmlScriptInjector {

    /**
     * Shared by all calls and not reset by this object; the first successful load sets it.
     */
    var cachedScript: String? = null
    /**
     * 注入 Js 脚本到 HTML 的 <head> 中。
     */
    fun injectScript(htmlContent: String, script: String, debug: Boolean = false) = runCatching {
        // 只处理 HTML5 文档
        if (!htmlContent.startsWith("<!DOCTYPE HTML>", true)) {
            // The check ignores case but needs the doctype at index 0, so leading whitespace or a
            // BOM skips injection.
            return@runCatching htmlContent
        }
        // 缓存脚本内容
        val finalScript = cachedScript ?: run {
            val readScriptFile = if (debug) readScriptFile(script) else null
            val scriptContent =
                if (readScriptFile.isNullOrEmpty()) AppUtils.getContext().assets.open(script)
                    .bufferedReader()
                    .use {
                        it.readText()
                    } else readScriptFile
            cachedScript = scriptContent
            scriptContent
        }
        // 解析 HTML 文档，但不修改格式
        val jsoup = HtmlUtils.parse(htmlContent)
        jsoup.outputSettings().prettyPrint(false)
        // 获取 <Head> 标签
        val headElements = jsoup.getElementsByTag("head")
        if (headElements.size > 0) {
            val head = headElements[0]
            // prependElement places the script before any existing head children, so it runs ahead
            // of other head scripts.
            head.prependElement("script").appendChild(DataNode(finalScript))
        }
        jsoup.toString()
    }.getOrElse {
        if (!AppUtils.isRelease()) {
            it.printStackTrace()
        }
        htmlContent
    }

    fun readScriptFile(script: String?) = runCatching {
        val external = StorageUtils.isExternalStorageMounted()
        if (!external) {
            return@runCatching null
        }
        val scriptFile = File(Environment.getExternalStorageDirectory(), script)
        if (!scriptFile.exists()) {
            return@runCatching null
        }
        FileInputStream(scriptFile).bufferedReader().use {
            it.readText()
        }
    }.getOrElse {
        if (!AppUtils.isRelease()) {
            it.printStackTrace()
        }
        null
    }
}
