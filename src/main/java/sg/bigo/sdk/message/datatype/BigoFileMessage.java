/*
 * Models a file message whose url, size and name are serialized into the inherited content JSON,
 * while a local path goes into a separate inherited path text through genPathJson and
 * parsePathJson. The url, size and name setters store the field and then regenerate the content
 * text at once. copyFrom reparses both texts after a successful copy. getPath parses the path text
 * lazily, guarded by isPathParse.
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.LogFacadeLite;
import app.util7.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

public class BigoFileMessage extends BigoMultiMediaMessage {

    /**
     * Path and url share the key "url" but go into separate JSON objects, the path text and the
     * content text.
     */
    private static final String JSON_KEY_PATH = "url";
    private static final String JSON_KEY_URL  = "url";
    private static final String JSON_KEY_SIZE = "size";
    private static final String JSON_KEY_FILE_NAME  = "name";

    private              String url;
    private              long   size;
    private              String name;

    public static final Parcelable.Creator<BigoFileMessage> CREATOR = new Parcelable.Creator<BigoFileMessage>() {
        @Override
        public BigoFileMessage createFromParcel(Parcel source) {
            return new BigoFileMessage(source);
        }
        @Override
        public BigoFileMessage[] newArray(int size) {
            return new BigoFileMessage[size];
        }
    };

    public BigoFileMessage(){
        super((byte) 30);
    }

    public BigoFileMessage(Parcel parcel){
        super(parcel);
    }

    /**
     * Both null and "" count as not uploaded.
     */
    public final boolean isUploaded() {
        return !TextUtils.isEmpty(url);
    }

    /**
     * Each of these setters rebuilds the content text, so setting all three fields rebuilds it
     * three times.
     */
    public final void setUrl(final String url){
        this.url = url;
        genContentText();
    }

    @Nullable
    public final String getUrl() {
        return url;
    }

    public final void setSize(final long size){
        this.size = size;
        genContentText();
    }

    public final long getSize() {
        return size;
    }

    public final void setName(final String name){
        this.name = name;
        genContentText();
    }

    @Nullable
    public final String getName(){
        return name;
    }

    private String path;
    private boolean isPathParse = false /*path是否已经解析完*/;
    /**
     * The flag is set before genPathText, so a later getPath returns this value rather than
     * parsing the text.
     */
    public final void setPath(@NonNull String path){
        this.path = path;
        isPathParse = true;
        genPathText();
    }

    @Nullable
    public final String getPath(){
        if (!isPathParse) {
            parsePathText();
        }

        return path;
    }

    @Override
    @NonNull
    public JSONObject genContentJson() {
        // Under org.json, putting a null value removes the key, so an unset url or name is
        // omitted. E.g. url null, size 2048, name "a.pdf" gives {"size":2048,"name":"a.pdf"}, and
        // parsing that back sets url to "".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSON_KEY_URL, url);
            jsonObject.put(JSON_KEY_SIZE, size);
            jsonObject.put(JSON_KEY_FILE_NAME, name);

        } catch (JSONException e) {
            if (AppContext.isDebugMode()) {
                throw new IllegalArgumentException("BigoFileMessage genContentJson: compose json failed, " + e);
            }
            LogFacadeLite.error("imsdk-message", "BigoFileMessage genContentJson: compose json failed, " + e);
        }
        return jsonObject;
    }

    @Override
    @NonNull
    public boolean parseContentJson(@NonNull JSONObject jsonObject) {
        // Always returns true; a missing size reads as 0.
        this.url = jsonObject.optString(JSON_KEY_URL);
        this.size = jsonObject.optLong(JSON_KEY_SIZE);
        this.name = jsonObject.optString(JSON_KEY_FILE_NAME);
        return true;
    }

    @Override
    @CallSuper
    public void genPathText() {
        super.genPathText();
    }

    @Override
    @CallSuper
    public boolean parsePathText() {
        // Set before the super call and whatever it returns, so getPath does not retry after a
        // failed parse.
        isPathParse = true;
        return super.parsePathText();
    }

    @Override
    @NonNull
    public JSONObject genPathJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSON_KEY_PATH, path);
        } catch (JSONException e) {
            if (AppContext.isDebugMode()) {
                throw new IllegalArgumentException("BigoFileMessage genPathJson: compose json failed, " + e);
            }
            LogFacadeLite.error("imsdk-message", "BigoFileMessage genPathJson: compose json failed, " + e);
        }
        return jsonObject;
    }

    @Override
    @NonNull
    public boolean parsePathJson(@NonNull JSONObject jsonObject) {
        isPathParse = true;
        // A missing key gives "" rather than null.
        this.path = jsonObject.optString(JSON_KEY_PATH);
        return true;
    }

    @Override
    @CallSuper
    public boolean copyFrom(ContentValues values) {
        // Both texts are reparsed after a successful copy, so the fields match the copied content
        // and path.
        boolean result = super.copyFrom(values);
        if (result) {
            parseContentText();
            parsePathText();
        }
        return result;
    }

    @Override
    @CallSuper
    public boolean copyFrom(BigoMessage another) {
        boolean result = super.copyFrom(another);
        if (result) {
            parseContentText();
            parsePathText();
        }
        return result;
    }

    @Override
    public BigoFileMessage clone() {
        // Copying through copyFrom makes the clone's fields come from reparsing the copied texts.
        BigoFileMessage result = new BigoFileMessage();
        result.copyFrom(this);
        return result;
    }
}
