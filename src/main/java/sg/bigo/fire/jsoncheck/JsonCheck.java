/*
 * Parses JSON text into fastjson objects or arrays. A null input becomes a logged, checked
 * JsonStrNullException whose message comes from buildErrorMessage, while malformed text still
 * surfaces as fastjson's JSONException.
 */
package sg.bigo.fire.jsoncheck;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import app.log.LogFacade;

public class JsonCheck {

    /**
     * jsonType only labels the error message and plays no part in parsing.
     */
    public static JSONObject parseJsonObject(String jsonType, String jsonStr) throws JsonStrNullException, JSONException {

        if (jsonStr == null) {
            StringBuilder message = new StringBuilder("stringToJsonObject() jsonStr is null");
            String errMsg = buildErrorMessage(jsonType, null, message.toString());

            LogFacade.error("JsonCheck", errMsg);
            throw new JsonStrNullException(errMsg);

        }
        try {
            return JSON.parseObject(jsonStr);
        } catch (JSONException e) {
            throw e;
        }
    }

    public static JSONArray parseJsonArray(String jsonType, String jsonStr) throws JsonStrNullException, JSONException {

        if (jsonStr == null) {
            StringBuilder message = new StringBuilder("stringToJsonArray() jsonStr is null");
            String errMsg = buildErrorMessage(jsonType, null, message.toString());

            LogFacade.error("JsonCheck", errMsg);
            throw new JsonStrNullException(errMsg);
        }
        try {
            return JSON.parseArray(jsonStr);
        } catch (JSONException e) {
            throw e;
        }
    }

    /**
     * Each part is appended only when non-null, so ("user", null, "x") gives "jsonType: user,
     * message: x"; with message null the text ends in ", ".
     */
    public static String buildErrorMessage(String jsonType, @Nullable String key, String message) {
        StringBuilder builder = new StringBuilder();
        if (jsonType != null) {
            builder.append("jsonType: ").append(jsonType).append(", ");
        }
        if (key != null) {
            builder.append("key: ").append(key).append(", ");
        }
        if (message != null) {
            builder.append("message: ").append(message);
        }
        return builder.toString();
    }
}
