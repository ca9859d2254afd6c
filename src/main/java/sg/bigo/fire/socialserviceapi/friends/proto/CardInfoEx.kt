/*
 * Extends the card record with Android Parcelable support and with helpers that read values out of
 * the JSON text held in content. The copy constructor takes over the source's extraMap reference
 * rather than copying its entries. The Parcel path writes and reads only the seven scalar and
 * string fields, in one fixed order, so extraMap is not carried through a Parcel.
 */
package sg.bigo.fire.socialserviceapi.friends.proto

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONObject

open class CardInfoEx : CardInfo, Parcelable {

    constructor()

    constructor(info: CardInfo) {
        this.cardId = info.cardId
        this.ownerUid = info.ownerUid
        this.createAt = info.createAt
        this.updateAt = info.updateAt
        this.status = info.status
        this.version = info.version
        this.content = info.content
        this.extraMap = info.extraMap
    }

    /**
     * Reads must follow the exact order that writeToParcel uses; a mismatch would shift every
     * later field.
     */
    constructor(parcel: Parcel) {
        cardId = parcel.readLong()
        ownerUid = parcel.readLong()
        createAt = parcel.readInt()
        updateAt = parcel.readInt()
        status = parcel.readInt()
        version = parcel.readLong()
        content = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(cardId)
        parcel.writeLong(ownerUid)
        parcel.writeInt(createAt)
        parcel.writeInt(updateAt)
        parcel.writeInt(status)
        parcel.writeLong(version)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * 关于我
     */
    fun getAboutMe(): String {
        // Null content, JSON that fails to parse, a missing AboutMe key or a non-string value each
        // yield an empty string.
        return if (content == null) "" else try {
            (JSONObject(content!!).get("AboutMe") as String)
        } catch (e: Exception) {
            ""
        }
    }

    fun getAboutOther(): String {
        return if (content == null) "" else try {
            (JSONObject(content!!).get("AboutOther") as String)
        } catch (e: Exception) {
            ""
        }
    }

    fun getPicture(): JSONObject {
        try {
            return if (content == null) JSONObject() else {
                // Only the first entry of the Pictures array is returned; an empty array, a
                // missing key or malformed JSON gives an empty JSONObject.
                var pictures = JSONObject(content!!).get("Pictures") as JSONArray
                if (pictures.length() > 0) pictures.get(0) as JSONObject else JSONObject()
            }
        } catch (e: Exception) {
            return JSONObject()
        }
    }

    override fun toString(): String {
        return "CardInfoEx[cardId:$cardId, ownerUid:$ownerUid, createAt:$createAt, updateAt:$updateAt, status:$status, version:$version, content:$content]"
    }

    /**
     * It is named CREATOR so the Parcelable framework can find it when rebuilding instances.
     */
    companion object CREATOR : Parcelable.Creator<CardInfoEx> {
        override fun createFromParcel(parcel: Parcel): CardInfoEx {
            return CardInfoEx(parcel)
        }

        override fun newArray(size: Int): Array<CardInfoEx?> {
            return arrayOfNulls(size)
        }
    }
}
