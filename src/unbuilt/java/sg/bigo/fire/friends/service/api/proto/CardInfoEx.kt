/*
 * Wraps CardInfo so card records can pass through an Android Parcel, and reads values out of the
 * JSON text held in content. A card is built empty, copied field by field from a CardInfo, or
 * rebuilt from a Parcel through CREATOR. writeToParcel and the Parcel constructor must keep the
 * same field order and types. The aboutMe, aboutOther and picture getters parse content again on
 * every read and fall back to an empty value on any failure.
 */
package sg.bigo.fire.friends.service.api.proto

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONArray
import org.json.JSONObject

open class CardInfoEx constructor() : CardInfo(), Parcelable {

    constructor(info: CardInfo) : this() {
        cardId = info.cardId
        ownerUid = info.ownerUid
        createAt = info.createAt
        updateAt = info.updateAt
        status = info.status
        version = info.version
        content = info.content
        extraMap = info.extraMap
    }

    /**
     * Reads long, long, int, int, int, long, string in exactly the order writeToParcel writes
     * them; moving one read shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        cardId = parcel.readLong()
        ownerUid = parcel.readLong()
        createAt = parcel.readInt()
        updateAt = parcel.readInt()
        status = parcel.readInt()
        version = parcel.readLong()
        content = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeLong(cardId)
            writeLong(ownerUid)
            writeInt(createAt)
            writeInt(updateAt)
            writeInt(status)
            writeLong(version)
            writeString(content)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "CardInfoEx[cardId:$cardId, ownerUid:$ownerUid, createAt:$createAt, updateAt:$updateAt, status:$status, version:$version, content:$content]"
    }

    val aboutMe: String
        get() {
            try {
                // A null content returns "" at once; malformed JSON, a missing AboutMe key or a
                // non-string value throws and is swallowed, so "" is returned too.
                return JSONObject(content ?: return "").get("AboutMe") as String
            } catch (e: Exception) {
            }
            return ""
        }

    val aboutOther: String
        get() {
            try {
                return JSONObject(content ?: return "").get("AboutOther") as String
            } catch (e: Exception) {
            }
            return ""
        }

    val picture: JSONObject
        get() {
            try {
                // Only the first element of the Pictures array is returned; an empty array, a
                // missing key or a wrong type each yield a new empty JSONObject.
                val contentJson = JSONObject(content ?: return JSONObject()).get("Pictures") as JSONArray
                if (contentJson.length() > 0) {
                    return contentJson.get(0) as JSONObject
                }
            } catch (e: Exception) {
                return JSONObject()
            }
            return JSONObject()
        }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardInfoEx> {
            override fun createFromParcel(parcel: Parcel): CardInfoEx {
                return CardInfoEx(parcel)
            }

            override fun newArray(size: Int): Array<CardInfoEx?> {
                return arrayOfNulls(size)
            }
        }
    }

}
