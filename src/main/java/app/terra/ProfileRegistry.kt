/*
 * Process-wide map from a class to its ModuleProfile; putProfile overwrites any earlier entry, and
 * getProfile casts without a check and returns null when the class is absent.
 */
package app.terra

class ProfileRegistry {

    companion object {
        private val profiles = hashMapOf<Class<*>, ModuleProfile>()

        fun <T : ModuleProfile> putProfile(clazz: Class<Any>, profile: T) {
            profiles[clazz] = profile
        }

        @Suppress("UNCHECKED_CAST")
        fun <T : ModuleProfile> getProfile(clazz: Class<Any>) = profiles[clazz] as T?
    }
}
