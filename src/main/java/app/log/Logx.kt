package app.log

/**
 * The app log for setup and reporting steps: config lines go at info level; all go to [LogFacade].
 */
object Logx {

    @JvmStatic
    fun config(tag: String, msg: String) {
        LogFacade.info(tag, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        LogFacade.debug(tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        LogFacade.error(tag, msg)
    }
}
