package app.report

import app.report3.StatManager

/**
 * Sends through the shared StatManager instance without checking any shouldReport flag.
 */
fun ReportEvent.report() = StatManager.report(this)
