package app.contactinfo

import app.broadcast.BroadcastListRes

/**
 * One update of the profile's post list, handed from ContactMomentViewModel to its fragment.
 */
data class ListUpdate(val listData: BroadcastListRes)
