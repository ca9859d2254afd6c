/*
 * Runs a block and passes any Throwable to catchBlock, which logs it at info level by default.
 */
package sg.bigo.fire.kotlinex

import app.log.LogFacade

fun tryCatch(tryBlock: () -> Unit, catchBlock: (Throwable) -> Unit = {LogFacade.infoWithThrowable("TryEx", "catch exception", it)}) {
    try {
        tryBlock()
    } catch (e: Throwable) {
        catchBlock(e)
    }
}
