package app.push.reserved

import org.json.JSONException
import org.json.JSONObject

/**
 * The reserved JSON of a push payload, which each push event fills in its own way, read into one
 * shape: {"poster_uid", "seqid", "txt_type", "track_id", "image_url"}. Missing or malformed
 * fields read as 0 or "".
 */
data class PushPayloadReserved(
    val posterUid: Long = 0L,
    val seqId: Long = 0L,
    val txtType: Int = 0,
    val trackId: String = "",
    val imageUrl: String = ""
) {
    companion object {
        @JvmStatic
        fun parse(reserved: String?): PushPayloadReserved {
            if (reserved.isNullOrEmpty()) {
                return PushPayloadReserved()
            }
            return try {
                val json = JSONObject(reserved)
                PushPayloadReserved(
                    posterUid = json.optString("poster_uid").toLongOrNull() ?: 0L,
                    seqId = json.optString("seqid").toLongOrNull() ?: 0L,
                    txtType = json.optString("txt_type").toIntOrNull() ?: 0,
                    trackId = json.optString("track_id"),
                    imageUrl = json.optString("image_url")
                )
            } catch (e: JSONException) {
                PushPayloadReserved()
            }
        }
    }
}
