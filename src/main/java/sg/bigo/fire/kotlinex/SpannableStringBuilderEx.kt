/*
 * Wraps setSpan in bounds checks. An inverted, overlong or negative range is passed to the
 * replaceable exceptionHandler as an IndexOutOfBoundsException, and no span is set. By default the
 * handler logs it.
 */
@file:JvmName("SpannableStringBuilderEx")

package sg.bigo.fire.kotlinex

import android.text.SpannableStringBuilder
import app.log.LogFacade

var exceptionHandler: (Throwable) -> Unit = {
    LogFacade.errorWithThrowable("SpannableStringBuilderEx", "catch exception", it)
}

fun SpannableStringBuilder.safeSetSpan(what: Any, start: Int, end: Int, flags: Int) {
    if (end < start) {
        exceptionHandler(IndexOutOfBoundsException("setSpan ($start ... $end) has end before start"))
        return
    }

    val len = length
    // Example: with length 5, a range of 2..7 stops here.
    if (start > len || end > len) {
        exceptionHandler(IndexOutOfBoundsException("setSpan ($start ... $end) ends beyond length $len"))
        return
    }

    if (start < 0 || end < 0) {
        exceptionHandler(IndexOutOfBoundsException("setSpan ($start ... $end) starts before 0"))
        return
    }

    setSpan(what, start, end, flags)
}
