package log

import app.log.LogFacade

/** Debug line to the app log ([LogFacade]). */
fun logD(tag: String, msg: String) {
    LogFacade.debug(tag, msg)
}

/** Info line to the app log ([LogFacade]). */
fun logI(tag: String, msg: String) {
    LogFacade.info(tag, msg)
}
