package app.apkchannel

import android.content.Context
import java.util.zip.ZipFile

/**
 * The distribution channel the APK was packed for: the name of the empty entry
 * "META-INF/channel_<name>" added to the installed APK, else the default.
 */
object ApkChannelReader {

    private const val PREFIX = "META-INF/channel_"

    @JvmStatic
    fun readChannel(context: Context, defaultChannel: String): String {
        val apk = context.applicationInfo?.sourceDir ?: return defaultChannel
        ZipFile(apk).use { zip ->
            val entries = zip.entries()
            while (entries.hasMoreElements()) {
                val name = entries.nextElement().name
                if (name.startsWith(PREFIX) && name.length > PREFIX.length) {
                    return name.substring(PREFIX.length)
                }
            }
        }
        return defaultChannel
    }
}
