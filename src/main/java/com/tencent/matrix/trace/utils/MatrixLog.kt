/*
 * Routes printf-style log calls at five levels to LogFacade, formatting the message with its
 * arguments first. The throwable variant falls back to a plain error line when no throwable is
 * given.
 */
package com.tencent.matrix.trace.utils

import app.log.LogFacade

object MatrixLog {

    @JvmStatic
    fun v(tag: String, msg: String, vararg params: Any) {
        LogFacade.verbose(tag, format(msg, *params))
    }

    @JvmStatic
    fun d(tag: String, msg: String, vararg params: Any) {
        LogFacade.debug(tag, format(msg, *params))
    }

    @JvmStatic
    fun i(tag: String, msg: String, vararg params: Any) {
        LogFacade.info(tag, format(msg, *params))
    }

    @JvmStatic
    fun w(tag: String, msg: String, vararg params: Any) {
        LogFacade.warn(tag, format(msg, *params))
    }

    @JvmStatic
    fun e(tag: String, msg: String, vararg params: Any) {
        LogFacade.error(tag, format(msg, *params))
    }

    @JvmStatic
    fun printErrStackTrace(tag: String, tr: Throwable?, msg: String, vararg params: Any) {
        tr?.let {
            LogFacade.errorWithThrowable(tag, format(msg, *params), tr)
        } ?: run {
            LogFacade.error(tag, format(msg, *params))
        }
    }


    /**
     * Formats only when the template is non-empty and params exist. Otherwise it returns the
     * template unchanged. A null template or a failed format gives an empty string: for example,
     * format("%d", "x") logs the failure and returns "".
     */
    private fun format(format: String?, vararg params: Any?): String {
        var result = ""
        try {
            if (!format.isNullOrEmpty() && params.isNotEmpty()) {
                result = String.format(format, *params)
            } else if (format != null) {
                result = format
            }
        } catch (e: Throwable) {
            LogFacade.error("LogImpl", "format failed: $format,$params")
        }
        return result
    }


}
