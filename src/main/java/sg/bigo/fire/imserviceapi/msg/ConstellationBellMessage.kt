/*
 * Carries a ConstellationBellBean as a message with MSG_TYPE 81 and moves it in two forms. JSON
 * content goes through genContentJson and parseContentJson using fastjson. Android Parcel form
 * goes through the parcel constructor, writeToParcel and the CREATOR companion using Java
 * serialization.
 */
package sg.bigo.fire.imserviceapi.msg

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import app.log.LogFacadeLite
import app.util7.AppContext
import sg.bigo.fire.constellationbell.ConstellationBellBean
import sg.bigo.fire.imserviceapi.msg.base.BigoMessageEx

class ConstellationBellMessage : BigoMessageEx {

    var contentData : ConstellationBellBean? = null

    companion object CREATOR : Parcelable.Creator<ConstellationBellMessage> {
        const val MSG_TYPE : Byte = 81

        private const val TAG = "ConstellationBellMessage"

        override fun createFromParcel(parcel: Parcel): ConstellationBellMessage {
            return ConstellationBellMessage(parcel)
        }

        override fun newArray(size: Int): Array<ConstellationBellMessage?> {
            return arrayOfNulls(size)
        }
    }

    constructor() : super(MSG_TYPE)

    constructor(data: ConstellationBellBean) : super(MSG_TYPE) {
        this.contentData = data
    }

    /**
     * Reads the bean after super has read its own fields, which matches the order writeToParcel
     * writes them. A null bean comes back as null.
     */
    constructor(parcel: Parcel) : super(parcel){
        contentData = parcel.readSerializable() as ConstellationBellBean?
    }

    /**
     * Round-trips the bean through a JSON string to get a JSONObject. On JSONException, debug
     * builds throw IllegalArgumentException, while other builds log the error and return an empty
     * object.
     */
    override fun genContentJson(): JSONObject {
        var json = JSONObject()
        try {
            val jsonStr = JSON.toJSONString(contentData)
            json = JSON.parseObject(jsonStr)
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
     * Converts the object to a bean only when toJSON yields a JSON value. A JSONException is
     * swallowed and leaves contentData as it was.
     */
    override fun parseContentJson(jsonObject: JSONObject) {
        try {
            val jsonValue = JSON.toJSON(jsonObject)
            if (jsonValue is JSON) {
                contentData = JSON.toJavaObject(jsonValue, ConstellationBellBean::class.java)
            }
        } catch (e: JSONException) {
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeSerializable(contentData)
    }
}
