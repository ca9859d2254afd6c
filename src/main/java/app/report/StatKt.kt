/*
 * Sends a ResourceLoadReport only when its shouldReport flag is set. It is attached to or read
 * from a WebRequest as a tag keyed by its class.
 */
package app.report

import app.web.WebRequest

fun ResourceLoadReport.tryReport() {
    if (shouldReport) {
        report()
    }
}

fun WebRequest.Builder.putStat(stat: ResourceLoadReport): WebRequest.Builder = apply { setTag(ResourceLoadReport::class.java, stat) }

fun WebRequest.getStat() = getTag(ResourceLoadReport::class.java)
