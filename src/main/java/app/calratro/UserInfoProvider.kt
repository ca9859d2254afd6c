package app.calratro

import app.prefs.AppPref
import app.prefs.UserPrefs
import app.net.EnvironmentProvider
import userinfo.UserInfo

class UserInfoProvider : EnvironmentProvider {

	override val environment: UserInfo
		get() {
			val environment = UserInfo()
			environment.setUid(AppPref.getInstance().uid)
			environment.extras()["name"] = UserPrefs.name
			environment.extras()["icon"] = UserPrefs.avatarUrl
			environment.extras()["sex"] = UserPrefs.gender
			return environment
		}

	companion object

	/**
	 * Returns a new, empty map on each call.
	 */
	override fun getConfig(): Map<String, Any> {
		val headers = HashMap<String, Any>()
		return headers
	}
}
