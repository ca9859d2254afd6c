/*
 * Shared Android handlers: a lazily started background thread with its handler, a main-thread
 * handler, and a factory for started threads.
 */
@file:JvmName("HandlerThreadPool")

package com.tencent.matrix.trace.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

val defaultHandlerThread: HandlerThread by lazy {
    HandlerThread("TraceHandlerThread").apply { start() }
}
val defaultHandler: Handler by lazy {
    // The first read here also creates and starts the default thread.
    Handler(defaultHandlerThread.looper)
}

val uiHandler = Handler(Looper.getMainLooper())

fun getNewHandlerThread(name: String): HandlerThread {
    return HandlerThread(name).apply { start() }
}
