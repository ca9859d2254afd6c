package app.report

import app.report3.StatManager2

/**
 * Sends through the shared StatManager2 instance without checking any shouldReport flag.
 */
fun ReportEvent.report() = StatManager2.report(this)
