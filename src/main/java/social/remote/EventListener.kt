/*
 * Single-method callback interface that receives a uid through onUidChanged.
 */
package social.remote

interface EventListener {
    fun onUidChanged(uid: Long)
}
