/*
 * Records chat fields whose two recorded values disagree, and flattens them into a string map. A
 * Builder takes the chat key and uid, one add call per mismatched field and an optional report
 * key; build() then hands its map to a new stat. toMap() splits the chat key into id and type and
 * packs every mismatch into one JSON array string through errorFieldsToJson().
 */
package app.funnel;

import app.log.LogFacadeLite;

import java.util.HashMap;
import java.util.Map;

import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.message.IMChatKey;

public class ChatPageErrorStat {

    public long reportKey;
    public IMChatKey chatKey;
    public long uid;
    /**
     * Maps a field name to a pair whose first is written as dbvalue and second as cachevalue;
     * build() passes in the Builder's own map, not a copy.
     */
    public Map<String, Pair<String, String>> errorFields;

    public ChatPageErrorStat(long reportKey, IMChatKey chatKey, long uid, Map<String, Pair<String, String>> errorFields) {
        this.reportKey = reportKey;
        this.chatKey = chatKey;
        this.uid = uid;
        this.errorFields = errorFields;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("reportkey", String.valueOf(reportKey));
        // Reads the chat key's id and type directly, so chatKey must be set before toMap() is
        // called.
        map.put("chatid", String.valueOf(chatKey.getChatId()));
        map.put("uid", String.valueOf(uid));
        map.put("chattype", String.valueOf(chatKey.getChatType()));
        map.put("errorfield", errorFieldsToJson());
        return map;
    }

    public static class Builder {
        public long reportKey;
        public IMChatKey chatKey;
        public long uid;
        public HashMap<String, Pair<String, String>> errorFields = new HashMap<>();

        public Builder(IMChatKey chatKey, long uid) {
            this.chatKey = chatKey;
            this.uid = uid;
        }

        /**
         * A repeated field name replaces the earlier pair, so each field appears once in the JSON;
         * both numbers are stored as decimal strings.
         */
        public Builder addIntError(String fieldName, int dbValue, int cacheValue) {
            errorFields.put(fieldName, new Pair<String, String>(String.valueOf(dbValue), String.valueOf(cacheValue)));
            return this;
        }

        public Builder addLongError(String fieldName, long dbValue, long cacheValue) {
            errorFields.put(fieldName, new Pair<String, String>(String.valueOf(dbValue), String.valueOf(cacheValue)));
            return this;
        }

        public Builder setReportKey(long reportKey) {
            this.reportKey = reportKey;
            return this;
        }

        public ChatPageErrorStat build() {
            return new ChatPageErrorStat(this.reportKey, this.chatKey, this.uid, this.errorFields);
        }
    }

    /**
     * Gives one object per map entry in HashMap iteration order, e.g. field "x" with 3 and 5
     * becomes [{"fieldname":"x","dbvalue":"3","cachevalue":"5"}]; an empty map gives "[]", and on
     * a JSONException the entries added so far are still returned.
     */
    public final String errorFieldsToJson() {
        JSONArray errorFieldJsonArray = new JSONArray();
        JSONObject fieldJson = null;
        try {
            for (Map.Entry<String, Pair<String, String>> entry : errorFields.entrySet()) {
                fieldJson = new JSONObject();
                String fieldName = entry.getKey();
                Pair<String, String> valuePair = entry.getValue();
                fieldJson.put("fieldname", fieldName);
                fieldJson.put("dbvalue", valuePair.first);
                fieldJson.put("cachevalue", valuePair.second);
                errorFieldJsonArray.put(fieldJson);
            }
        } catch (JSONException e) {
            LogFacadeLite.errorWithThrowable("imsdk-message", "ChatPageErrorStat#genFieldsErrorJsonString error.", e);
        }
        return errorFieldJsonArray.toString();
    }
}
