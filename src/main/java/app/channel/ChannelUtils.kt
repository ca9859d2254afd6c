/*
 * Resolves the app's distribution channel from the APK, falling back to "official" when reading
 * throws, and keeps it in memory for the process. initChannel also records the first channel it
 * sees in ChannelPrefs. After that, the stored origin channel keeps its value even if a later APK
 * carries a different one. getChannel returns only the APK channel, never that stored origin.
 */
package app.channel

import android.content.Context
import app.apkchannel.ApkChannelReader
import app.log.LogFacade

/**
 * 功能描述：获取ApkChannel名
 */

class ChannelUtils {

    companion object {
        /**
         * Origin channel for this process; only initChannel fills it, and getChannel never reads
         * it.
         */
        private var cachedChannel: String? = null
        private var apkChannel: String? = null

        @JvmStatic
        fun getChannel(context: Context): String {
            return resolveChannel(context)
        }

        fun initChannel(context: Context) {
            ensureApkChannel(context)
            ensureCachedChannel(context)
        }

        private fun readApkChannel(context: Context): String {
            // An exception from the reader is logged and replaced by "official", so a failed read
            // still yields a usable name.
            return try {
                ApkChannelReader.readChannel(context.applicationContext, "official")
            } catch (e: Exception) {
                LogFacade.errorWithThrowable("ChannelUtils", "getChannelNameFromApkFile", e)
                "official"
            }
        }

        private fun ensureApkChannel(context: Context) {
            if (apkChannel.isNullOrEmpty()) {
                apkChannel = readApkChannel(context)
            }
        }

        private fun ensureCachedChannel(context: Context) {
            if (cachedChannel.isNullOrEmpty()) {
                val originChannel = ChannelPrefs.originChannel

                cachedChannel = if (originChannel.isEmpty()) {
                    val apkChannelName = if (apkChannel.isNullOrEmpty()) {
                        ensureApkChannel(context)
                        apkChannel!!
                    } else {
                        apkChannel!!
                    }
                    // Saving it here means later launches take the stored value instead of the
                    // APK's channel.
                    ChannelPrefs.originChannel = apkChannelName

                    apkChannelName
                } else {
                    originChannel
                }
            }
        }

        /**
         * Reads the APK lazily on first use, so calling it before initChannel still works.
         */
        private fun resolveChannel(context: Context): String {
            if (apkChannel.isNullOrEmpty()) {
                ensureApkChannel(context)
            }
            return apkChannel!!
        }
    }
}
