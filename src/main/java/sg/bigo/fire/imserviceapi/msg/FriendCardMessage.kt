/*
 * Holds a friend card reference, made of a card id, an owner uid and two optional texts, as a
 * message with MSG_TYPE 69. The message is serialized both to JSON content and to an Android
 * Parcel. Every property setter calls the inherited genContentText, so each assignment regenerates
 * the text, including those made while reading a parcel or JSON.
 */
package sg.bigo.fire.imserviceapi.msg

import android.annotation.SuppressLint
import android.os.Parcel
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import app.log.LogFacadeLite
import app.util7.AppContext
import sg.bigo.fire.imserviceapi.msg.base.BigoMessageEx

@SuppressLint("WrongConstant")
class FriendCardMessage : BigoMessageEx{

    /**
     * The field is stored before genContentText runs, so the regenerated text sees the new value.
     */
    var cardId : Long = 0
        set(value){
            field = value
            genContentText()
        }
    var cardOwnerUid : Long = 0
        set(value) {
            field = value
            genContentText()
        }
    var aboutMe : String ?= null
        set(value) {
            field = value
            genContentText()
        }
    var aboutOther : String ?= null
        set(value) {
            field = value
            genContentText()
        }


    companion object {
        const val MSG_TYPE: Byte = 69

        private const val KEY_CARD_ID = "cardId"
        private const val KEY_CARD_OWNER_UID = "cardOwnerUid"
        private const val KEY_ABOUT_ME = "aboutMe"
        private const val KEY_ABOUT_OTHER = "aboutOther"
    }

    constructor() : super(MSG_TYPE){

    }

    /**
     * Reads the four fields after super in the exact order writeToParcel writes them. Each
     * assignment goes through a setter, so genContentText runs four times here.
     */
    constructor(parcel: Parcel) : super(parcel){
        cardId = parcel.readLong()
        cardOwnerUid = parcel.readLong()
        aboutMe = parcel.readString()
        aboutOther = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeLong(cardId)
        dest.writeLong(cardOwnerUid)
        dest.writeString(aboutMe)
        dest.writeString(aboutOther)
    }


    /**
     * On JSONException, debug builds throw IllegalArgumentException, while other builds log the
     * error and return whatever keys were put before the failure.
     */
    override fun genContentJson(): JSONObject {
        val json = JSONObject()
        try {
            json.put(KEY_CARD_ID, cardId)
            json.put(KEY_CARD_OWNER_UID, cardOwnerUid)
            json.put(KEY_ABOUT_ME, aboutMe)
            json.put(KEY_ABOUT_OTHER, aboutOther)
        } catch (e: JSONException) {
            if (AppContext.isDebugMode()) {
                throw IllegalArgumentException("BGImgTextMessage genContentJson: compose json failed, $e")
            } else {
                LogFacadeLite.error(
                        "imsdk-message",
                        "BGImgTextMessage genContentJson: compose json failed, $e"
                )
            }
        }
        return json
    }

    /**
     * Reads the same four keys that genContentJson writes, and each assignment triggers
     * genContentText once.
     */
    override fun parseContentJson(json: JSONObject) {
        cardId = json.getLong(KEY_CARD_ID)
        cardOwnerUid = json.getLong(KEY_CARD_OWNER_UID)
        aboutMe = json.getString(KEY_ABOUT_ME)
        aboutOther = json.getString(KEY_ABOUT_OTHER)
    }

}
