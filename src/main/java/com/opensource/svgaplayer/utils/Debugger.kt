package com.opensource.svgaplayer.utils

import com.opensource.svgaplayer.control.SVGAManager
import com.opensource.svgaplayer.log.SVGALog

/**
 * Debug builds only: logs the memory cache's state when the pipeline starts and whenever the
 * memory checker clears expired entries.
 */
class Debugger {
    fun start() {
        SVGALog.info(TAG, "svga debugger started, unzip dir ${SVGAManager.unzipDir}")
    }

    fun clearCache() {
        val cache = SVGAManager.memoryCache
        SVGALog.info(TAG, "memory cache cleared: ${cache.count} entries, ${cache.sizeInBytes} bytes left")
    }

    private companion object {
        const val TAG = "SvgaDebugger"
    }
}
