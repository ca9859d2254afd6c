package pu

import app.convert.MapConvertible

/**
 * The signed-in user's environment Terra hands to Dart (TerraUserInfo/getUserInfo): the uid and
 * named extras such as name, icon and sex.
 */
class Environment : MapConvertible {
    private var uid: Long = 0
    private val extras = HashMap<String, Any?>()

    fun setUid(uid: Long) {
        this.uid = uid
    }

    fun getUid(): Long = uid

    fun extras(): MutableMap<String, Any?> = extras

    override fun toMap(): Any = HashMap<String, Any?>(extras).also { it["uid"] = uid }
}
