/*
 * Passes uids through unchanged. filterValidUids copies every element and turns a null list into
 * an empty one.
 */
package app.calratro

object UidHelper {
	fun normalizeUid(uid: Long?): Long? {
		if (uid == null) {
			return null
		}
		return uid
	}

	fun filterValidUids(bridgeUids: List<Long>?): List<Long> {
		val out = ArrayList<Long>()
		bridgeUids?.forEach { raw ->
			out.add(raw)
		}
		return out
	}
}
