/*
 * Gates all statistics calls on the stored privacy-agreement preference. Each public method first
 * asks getSdkIfAllowed, which logs and returns null until that preference is set. Calls made
 * before agreement are therefore dropped, not queued. After agreement, the SDK's default instance
 * is fetched on first use and cached in sdk for later calls. @JvmStatic lets Java callers use
 * these methods as plain statics.
 */
package app.stats

import android.content.Context
import app.log.LogFacade
import app.prefs.AppPref
import app.report2.StatsSdk

object StatisticsProxy {
    /**
     * Stays null until the first allowed call fills it.
     */
    private var sdk: StatsSdk? = null

    // The SDK is only handed out once the user has agreed to the privacy terms
    private fun getSdkIfAllowed(): StatsSdk? {
        if (!AppPref.sharedInstance.isPrivacyAgreed) {
            LogFacade.info("StatisticsSdkProxy", "checkPrivacy -> has no agree privacy clause!")
            return null
        }
        return getSdk()
    }

    private fun getSdk(): StatsSdk? {
        // first init statistics
        if (sdk == null) {
            sdk = StatsSdk.getDefaultInstance()
        }
        return sdk
    }

    /////////////////////////////////////////////////
    ///////////////////////////////////////////////// All public apis below
    /////////////////////////////////////////////////
    @JvmStatic
    fun reportEvent(eventId: String, events: Map<String, String>) {
        // Hands the event to the SDK's deferred path; reportEventInternal below uses the immediate
        // one.
        getSdkIfAllowed()?.reportEventDefer(eventId, events)
    }

    @JvmStatic
    fun reportEventInternal(eventId: String, events: Map<String, String>) {
        getSdkIfAllowed()?.reportEventImmediately(eventId, events)
    }

    @JvmStatic
    fun registerChannel(context: Context, registerType: String) {
        getSdkIfAllowed()?.reportRegister(context, registerType)
    }

    @JvmStatic
    fun unregisterChannel(context: Context, registerType: String) {
        getSdkIfAllowed()?.reportLogin(context, registerType)
    }

    @JvmStatic
    fun setExtraInfo(extra: Map<String, String>, append: Boolean) {
        getSdkIfAllowed()?.setLogExtra(extra, append)
    }

    @JvmStatic
    fun reportAppForeground(isForeground: Boolean) {
        getSdkIfAllowed()?.onAppForegroundChanged(isForeground)
    }

    ////////////////////////// page
    @JvmStatic
    fun getCurrentPageId(): Int {
        // Returns -1 when privacy is not yet agreed or the SDK gives no app state.
        return getSdkIfAllowed()?.appState ?: -1
    }

    @JvmStatic
    fun onPageStart(pageName: String) {
        getSdkIfAllowed()?.onPageResume(pageName)
    }

    @JvmStatic
    fun pauseSession() {
        getSdkIfAllowed()?.onPause()
    }

    @JvmStatic
    fun resumeSession() {
        getSdkIfAllowed()?.onLogoutOrKickoff()
    }
}
