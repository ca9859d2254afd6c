/*
 * Callback for a friends card change: school id and nullable room id.
 */
package flutter.callback

interface FriendsCardListener {
    fun onFriendsCardChange(schoolId: Int, roomId: Long?)
}
