/*
 * Models a message whose body is an ordered list of ContentEntry segments (text, flag, uid), held
 * both as that list and as the inherited content string in the form {"l":[...]}. setAllContentUnit
 * goes from list to string. The Parcel constructor, both copyFrom overloads and getContentList go
 * from string to list. isContentParse records whether the list has been filled from, or written
 * to, the string.
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import app.log.LogFacadeLite;
import app.util7.AppContext;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigoAtMessage extends BigoMessage {

    private static final String JSON_KEY_CONTENT_SPLIT_LIST   = "l";

    /**
     * A CopyOnWriteArrayList lets a caller iterate the list returned by getContentList while it is
     * cleared and refilled, without ConcurrentModificationException.
     */
    private final        List<ContentEntry> contentList    = new CopyOnWriteArrayList<>();
    /**
     * Stays false after a failed parse, so getContentList parses the string again on every call
     * until one parse succeeds.
     */
    private              boolean        isContentParse = false/*content是否已经解析完*/;

    public static class ContentEntry{
        public final String content;
        public final int    flag;
        public final long   uid;

        public static JSONObject toJson(ContentEntry obj) {
            return obj.toJsonObject();
        }

        /**
         * Missing keys read as "", 0 and 0, the same defaults that toJsonObject leaves out, so an
         * entry survives a write and a read unchanged.
         */
        public ContentEntry(@NonNull JSONObject jsonObject){
            content = jsonObject.optString("c");
            flag = jsonObject.optInt("f");
            uid = jsonObject.optLong("u");
        }

        /**
         * Only non-default fields are written; e.g. content "hi", flag 0, uid 42 gives
         * {"c":"hi","u":42}.
         */
        public final JSONObject toJsonObject() {
            JSONObject jsonObject = new JSONObject();
            try {
                if (!TextUtils.isEmpty(content)) {
                    jsonObject.put("c", content);
                }
                if (flag != 0) {
                    jsonObject.put("f", flag);
                }
                if (uid != 0) {
                    jsonObject.put("u", uid);
                }
            } catch (JSONException e) {
                // Debug builds fail fast here; other builds log the error and return whatever keys
                // were already put.
                if (AppContext.isDebugMode()) {
                    throw new IllegalArgumentException("BigoAtMessage$ContentEntry genJSONObject: compose json failed, ContentUnit = " + toString() + ", e = " + e);
                }
                LogFacadeLite.error("imsdk-message", "BigoAtMessage$ContentEntry genJSONObject: compose json failed, ContentUnit = " + toString() + ", e = " + e);
            }
            return jsonObject;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("ContentUnit{");
            sb.append("mContent='").append(content).append('\'');
            sb.append(", mFlag=").append(flag);
            sb.append(", mUid=").append(uid);
            sb.append('}');
            return sb.toString();
        }
    }

    public static final Parcelable.Creator<BigoAtMessage> CREATOR = new Parcelable.Creator<BigoAtMessage>() {
        @Override
        public BigoAtMessage createFromParcel(Parcel source) {
            return new BigoAtMessage(source);
        }
        @Override
        public BigoAtMessage[] newArray(int size) {
            return new BigoAtMessage[size];
        }
    };

    public BigoAtMessage(){
        super((byte) 40);
    }

    public BigoAtMessage(Parcel parcel){
        super(parcel);
        // Field initializers run only after super(parcel) returns, so the list can be rebuilt from
        // the content string only at this point.
        parseContentText();
    }

    /**
     * Replaces the whole list and then rewrites content from it.
     */
    public void setAllContentUnit(Collection<? extends ContentEntry> objs){
        contentList.clear();
        contentList.addAll(objs);

        genContentText();
        isContentParse = true;
    }

    /**
     * Returns the live backing list, not a copy; changes made through it are not written to
     * content unless setAllContentUnit is called.
     */
    public List<ContentEntry> getContentList(){
        if (!isContentParse) {
            parseContentText();
        }
        return contentList;
    }

    private void genContentText() {
        JSONObject resultJson = genContentJson();
        content = resultJson.toString();
        isContentParse = true;
    }

    /**
     * Clears first, so after a failure the list is empty or holds only the entries read before the
     * bad one. An empty content returns false.
     */
    private boolean parseContentText() {
        contentList.clear();

        if (TextUtils.isEmpty(content)) {
            LogFacadeLite.error("imsdk-message", "BigoAtMessage parseContentText: empty text");
            return false;
        }

        String jsonData = content;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            return parseContentJson(jsonObject);
        } catch (JSONException e) {
            LogFacadeLite.errorWithThrowable("imsdk-message", "BigoAtMessage parseContentText: parse failed: ", e);
            return false;
        }
    }

    @NonNull
    public JSONObject genContentJson() {
        JSONObject resultJson = new JSONObject();
        JSONArray contentSplitJsonArray = new JSONArray();
        try {
            // Entries are written in list order, which parseContentJson keeps on reading.
            for (ContentEntry unit : contentList) {
                JSONObject unitObj = ContentEntry.toJson(unit);
                contentSplitJsonArray.put(unitObj);
            }

            resultJson.put(JSON_KEY_CONTENT_SPLIT_LIST, contentSplitJsonArray);
        } catch (JSONException e) {
            if (AppContext.isDebugMode()) {
                throw new IllegalArgumentException("BigoAtMessage genPathJson: compose json failed, " + e);
            }
            LogFacadeLite.error("imsdk-message", "BigoAtMessage genPathJson: compose json failed, " + e);
        }
        return resultJson;
    }

    /**
     * Appends without clearing, so a direct caller adds to any existing entries. A non-object
     * element stops the loop with the earlier entries kept and the flag left unchanged; e.g.
     * [{"c":"a"},5] adds one entry and returns false.
     */
    public boolean parseContentJson(@NonNull JSONObject jsonObject) {
        JSONArray contentSplitJsonArray = jsonObject.optJSONArray(JSON_KEY_CONTENT_SPLIT_LIST);
        if (contentSplitJsonArray == null) {
            return false;
        }
        for (int index = 0; index < contentSplitJsonArray.length(); index++) {
            JSONObject unitObj = contentSplitJsonArray.optJSONObject(index);
            if (unitObj == null) {
                return false;
            }
            contentList.add(new ContentEntry(unitObj));
        }
        isContentParse = true;
        return true;
    }

    @Override
    @CallSuper
    public boolean copyFrom(ContentValues values) {
        // Rebuilds the list only when the superclass copy reports success, so a failed copy leaves
        // the list as it was.
        boolean result = super.copyFrom(values);
        if (result) {
            parseContentText();
        }
        return result;
    }

    @Override
    @CallSuper
    public boolean copyFrom(BigoMessage another) {
        boolean result = super.copyFrom(another);
        if (result) {
            parseContentText();
        }
        return result;
    }

    @Override
    public BigoAtMessage clone() {
        // Copying through copyFrom gives the clone its own list, parsed from the copied content
        // rather than shared.
        BigoAtMessage result = new BigoAtMessage();
        result.copyFrom(this);
        return result;
    }
}
