/*
 * exceptionHandler logs each throwable and then forwards it to crashReportor, which does nothing
 * until it is reassigned.
 */
package sg.bigo.fire.utils

import app.log.LogFacade

fun isDebugMode(): Boolean = false

var crashReportor: (Throwable) -> Unit = {
}
var exceptionHandler: (Throwable) -> Unit = {
    if (isDebugMode()) {
    }
    LogFacade.errorWithThrowable("ExceptionHandler", "catch exception", it)
    crashReportor(it)
}
