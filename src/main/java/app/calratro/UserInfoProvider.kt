/*
 * Builds the environment from stored preferences: the uid from AppPref, plus name, avatar URL and
 * gender from UserPrefs as extras.
 */
package app.calratro

import app.prefs.AppPref
import app.prefs.UserPrefs
import app.net.EnvironmentProvider
import pu.Environment

class UserInfoProvider : EnvironmentProvider {

	override val environment: Environment
		get() {
			val environment = Environment()
			environment.setUid(AppPref.getInstance().uid)
			environment.extras()["name"] = UserPrefs.INSTANCE.name
			environment.extras()["icon"] = UserPrefs.INSTANCE.avatarUrl
			environment.extras()["sex"] = UserPrefs.INSTANCE.gender
			return environment
		}

	companion object {}

	override fun getConfig(): Map<String, Any> {
		return HashMap<String, Any>()
	}
}
