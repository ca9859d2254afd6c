/*
 * Models a voice message (type byte 3) that keeps two separate JSON payloads. The content JSON
 * holds the remote URL, duration and MD5. The path JSON holds the local file path. Setters store
 * their field and then rebuild the matching text through the inherited genContentText or
 * genPathText. getPath parses the path text lazily, once, guarded by isPathParse. Both copyFrom
 * overloads re-parse both texts after the inherited copy, so the fields follow the copied data;
 * clone depends on this.
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util7.AppContext;
import app.log.LogFacadeLite;

import org.json.JSONException;
import org.json.JSONObject;

public class BigoVoiceMessage extends BigoMultiMediaMessage {
    private static final long serialVersionUID = 1L;
    public static final String RM_VOICE = "/{rmvoice";
    private static final String JSON_KEY_URL = "url";
    private static final String JSON_KEY_DURATION = "duration";
    /**
     * The path key is "url", the same as the content URL key. The two are stored in separate JSON
     * objects.
     */
    private static final String JSON_KEY_PATH = "url";
    private static final String JSON_KEY_MD5 = "md5";
    public static final String CONTENT_PREFIX = "/{rmvoice:";
    public static final Parcelable.Creator<BigoVoiceMessage> CREATOR = new Parcelable.Creator<BigoVoiceMessage>() {
        @Override
        public BigoVoiceMessage createFromParcel(Parcel in) {
            return new BigoVoiceMessage(in);
        }

        @Override
        public BigoVoiceMessage[] newArray(int size) {
            return new BigoVoiceMessage[size];
        }
    };
    private long duration = 0L;
    /**
     * Starts as "" rather than null, so a fresh message writes "md5":"" into the content JSON.
     */
    private String md5 = "";
    /**
     * Stays false until setPath or a path parse runs. While false, getPath parses the stored path
     * text first.
     */
    private boolean isPathParse = false;
    private String url;
    private String path;

    public BigoVoiceMessage() {
        super((byte) 3);
    }

    public BigoVoiceMessage(Parcel in) {
        super(in);
    }

    @Override
    public String prefix() {
        return "/{rmvoice:";
    }

    public final boolean isUploaded() {
        return !TextUtils.isEmpty(this.url);
    }

    /**
     * Sets both fields before a single rebuild of the content text, which saves a second rebuild
     * compared with calling setUrl and setMd5.
     */
    public final void setUrlAndMd5(String url, String md5) {
        this.url = url;
        this.md5 = md5;
        this.genContentText();
    }

    public final void setUrl(String url) {
        this.url = url;
        this.genContentText();
    }

    @Nullable
    public final String getUrl() {
        return this.url;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
        this.genContentText();
    }

    @Nullable
    public final String getMd5() {
        return this.md5;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
        this.genContentText();
    }

    public final long getDuration() {
        return this.duration;
    }

    public final void setPath(@NonNull String path) {
        this.path = path;
        // Marking the path as parsed stops getPath from overwriting the value with older stored
        // text.
        this.isPathParse = true;
        this.genPathText();
    }

    @Nullable
    public final String getPath() {
        if (!this.isPathParse) {
            // parsePathText sets the flag before it delegates, so a failed parse is not retried.
            this.parsePathText();
        }

        return this.path;
    }

    @Override
    @CallSuper
    public void genContentText() {
        super.genContentText();
    }

    @Override
    @CallSuper
    public boolean parseContentText() {
        return super.parseContentText();
    }

    @Override
    @CallSuper
    @NonNull
    public JSONObject genContentJson() {
        JSONObject json = new JSONObject();

        try {
            // A null url is omitted from the JSON by org.json and reads back as "", so isUploaded
            // stays false.
            json.put("url", this.url);
            json.put("duration", this.duration);
            json.put("md5", this.md5);
        } catch (JSONException e) {
            // In debug mode a compose failure throws. In other builds it is logged and the partial
            // object is returned.
            if (AppContext.isDebugMode()) {
                throw new IllegalArgumentException("BigoVoiceMessage genContentJson: compose json failed, " + e);
            }

            LogFacadeLite.error("imsdk-message", "BigoVoiceMessage genContentJson: compose json failed, " + e);
        }

        return json;
    }

    @Override
    @CallSuper
    public boolean parseContentJson(@NonNull JSONObject json) {
        // Missing keys yield "" for the strings and 0 for duration. The method always returns
        // true.
        this.url = json.optString("url");
        this.duration = json.optLong("duration");
        this.md5 = json.optString("md5");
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
        // The flag is set before the inherited parse, whatever that parse returns.
        this.isPathParse = true;
        return super.parsePathText();
    }

    @Override
    @CallSuper
    @NonNull
    public JSONObject genPathJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("url", this.path);
        } catch (JSONException e) {
            if (AppContext.isDebugMode()) {
                throw new IllegalArgumentException("BigoVoiceMessage genPathJson: compose json failed, " + e);
            }

            LogFacadeLite.error("imsdk-message", "BigoVoiceMessage genPathJson: compose json failed, " + e);
        }

        return json;
    }

    @Override
    @CallSuper
    public boolean parsePathJson(@NonNull JSONObject json) {
        // Also sets the flag, so path JSON handed in directly counts as parsed.
        this.isPathParse = true;
        this.path = json.optString("url");
        return true;
    }

    @Override
    @CallSuper
    public boolean copyFrom(ContentValues values) {
        // Fields are re-derived from the copied texts only when the inherited copy reports
        // success.
        boolean result = super.copyFrom(values);
        if (result) {
            this.parseContentText();
            this.parsePathText();
        }

        return result;
    }

    @Override
    @CallSuper
    public boolean copyFrom(BigoMessage message) {
        boolean result = super.copyFrom(message);
        if (result) {
            this.parseContentText();
            this.parsePathText();
        }

        return result;
    }

    @Override
    public BigoVoiceMessage clone() {
        // The clone gets its fields by re-parsing the copied texts, not by a field-by-field copy.
        BigoVoiceMessage message = new BigoVoiceMessage();
        message.copyFrom(this);
        return message;
    }
}
