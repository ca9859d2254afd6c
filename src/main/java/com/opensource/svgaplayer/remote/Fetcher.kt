package com.opensource.svgaplayer.remote

import com.opensource.svgaplayer.producer.ProducerContext
import java.io.InputStream

/** Fetches a request's source from where its uri points. */
interface Fetcher {
    /** Starts the fetch; closing the returned handle cancels it. */
    fun fetch(context: ProducerContext, listener: FetchListener): FetchHandle?
}

interface FetchListener {
    fun onFetchStart(url: String?)
    fun onProgress(progress: Int)
    fun onResponse(inputStream: InputStream?)
    fun onFailure(throwable: Throwable)
}

fun interface FetchHandle {
    fun close()
}
