/*
 * App-wide coroutine scope on the Default dispatcher whose uncaught exceptions are logged rather
 * than crashing the app.
 */
package app.ui.common

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.plus
import app.log.LogFacade

private val coroutineExceptionHandler =
    CoroutineExceptionHandler { context, throwable ->
        LogFacade.errorWithThrowable(
            "CoroutineException", "Coroutine exception occurred. $context",
            throwable
        )
    }

/**
 * GlobalScope has no Job, so this scope is never cancelled as a whole, and its coroutines live
 * until they finish on their own.
 */
val appScope = GlobalScope + Dispatchers.Default + coroutineExceptionHandler
