/*
 * Routes Terra's tagged log calls one to one to LogFacade at the verbose, info, debug, warn and
 * error levels. Init does nothing, so no setup call is needed before logging.
 */
package app.terra2

import app.log.LogFacade
import app.net.AnalyticsTracker

/**
 * Terra Logger implement
*/
class TerraLogger : AnalyticsTracker {
    override fun v(tag: String, msg: String) {
        LogFacade.verbose(tag, msg)
    }

    override fun i(tag: String, msg: String) {
        LogFacade.info(tag, msg)
    }

    override fun d(tag: String, msg: String) {
        LogFacade.debug(tag, msg)
    }


    override fun w(tag: String, msg: String) {
        LogFacade.warn(tag, msg)
    }

    override fun e(tag: String, msg: String) {
        LogFacade.error(tag, msg)
    }

    override fun init() {}
}
