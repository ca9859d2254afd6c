package callback

import android.content.Context
import android.content.ContextWrapper

/** A context that also tells the message service the app id and the server's time. */
abstract class ServiceContext(base: Context) : ContextWrapper(base) {

    abstract fun getAppId(): Int

    abstract fun getServerTimeSeconds(): Long

    abstract fun getConfigTimestamp(): Long

    abstract fun getServerTime(): Long
}
