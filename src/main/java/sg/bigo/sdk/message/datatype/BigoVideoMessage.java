/*
 * Models a video message (type byte 4) that keeps two separate JSON payloads. The content JSON
 * holds the remote video URL, thumbnail URL, duration, width and height. The path JSON holds the
 * local video and thumbnail paths. Every setter stores its field and then rebuilds the matching
 * text through the inherited genContentText or genPathText. Local paths are read lazily: the path
 * getters call parsePathText once, guarded by isPathParse. Both copyFrom overloads re-parse the
 * content and path texts after the inherited copy, so the fields match the copied data; clone
 * relies on this.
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

public class BigoVideoMessage extends BigoMultiMediaMessage {
    private static final long serialVersionUID = 1L;
    public static final String RM_VIDEO = "/{rmvideo";
    private static final String JSON_KEY_URL = "url";
    private static final String JSON_KEY_THUMBNAIL_URL = "thumb";
    private static final String JSON_KEY_DURATION = "duration";
    private static final String JSON_KEY_WIDTH = "w";
    private static final String JSON_KEY_HEIGHT = "h";
    /**
     * The path keys reuse "url" and "thumb", which are also the content keys. They cannot clash
     * because they are written to a separate JSON object.
     */
    private static final String JSON_KEY_VIDEO_PATH = "url";
    private static final String JSON_KEY_THUMBNAIL_PATH = "thumb";
    public static final String CONTENT_PREFIX = "/{rmvideo:";
    public static final Parcelable.Creator<BigoVideoMessage> CREATOR = new Parcelable.Creator<BigoVideoMessage>() {
        @Override
        public BigoVideoMessage createFromParcel(Parcel in) {
            return new BigoVideoMessage(in);
        }

        @Override
        public BigoVideoMessage[] newArray(int size) {
            return new BigoVideoMessage[size];
        }
    };
    private long duration = 0L;
    private int width;
    private int height;
    private String thumbUrl;
    private String thumbPath;
    private String url;
    private String videoPath;
    /**
     * Stays false until paths are set or parsed. While false, getVideoPath and getThumbPath parse
     * the stored path text before returning.
     */
    private boolean isPathParse = false;

    public BigoVideoMessage() {
        super((byte) 4);
    }

    public BigoVideoMessage(Parcel in) {
        super(in);
    }

    @Override
    public String prefix() {
        return CONTENT_PREFIX;
    }

    public final boolean isVideoUploaded() {
        return !TextUtils.isEmpty(this.url);
    }

    public final boolean isThumbUploaded() {
        return !TextUtils.isEmpty(this.thumbUrl);
    }

    public final void setPath(String videoPath, String thumbPath) {
        this.videoPath = videoPath;
        this.thumbPath = thumbPath;
        // The flag is set first so that a later getter does not replace these values with older
        // parsed text.
        this.isPathParse = true;
        this.genPathText();
    }

    public final String getVideoPath() {
        if (!this.isPathParse) {
            // parsePathText sets the flag before it delegates, so parsing is attempted only once,
            // even if it fails.
            this.parsePathText();
        }

        return this.videoPath;
    }

    public final String getThumbPath() {
        if (!this.isPathParse) {
            this.parsePathText();
        }

        return this.thumbPath;
    }

    public final void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
        this.genContentText();
    }

    @Nullable
    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    public final void setVideoUrl(String videoUrl) {
        this.url = videoUrl;
        this.genContentText();
    }

    @Nullable
    public final String getVideoUrl() {
        return this.url;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
        this.genContentText();
    }

    public final long getDuration() {
        return this.duration;
    }

    /**
     * The parameter "with" is the width.
     */
    public final void setSize(int with, int height) {
        this.width = with;
        this.height = height;
        this.genContentText();
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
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
        // With org.json, putting a null value removes the key. A null url is therefore omitted,
        // and parseContentJson reads it back as "", which isVideoUploaded still treats as not
        // uploaded.
        JSONObject json = new JSONObject();

        try {
            json.put("url", this.url);
            json.put("thumb", this.thumbUrl);
            json.put("duration", this.duration);
            json.put("w", this.width);
            json.put("h", this.height);
        } catch (JSONException e) {
            // In debug mode a compose failure throws. Otherwise it is logged, and the object built
            // so far is returned.
            if (AppContext.isDebugMode()) {
                throw new IllegalArgumentException("BigoVideoMessage genContentJson: compose json failed, " + e);
            }

            LogFacadeLite.error("imsdk-message", "BigoVideoMessage genContentJson: compose json failed, " + e);
        }

        return json;
    }

    @Override
    @CallSuper
    public boolean parseContentJson(@NonNull JSONObject json) {
        // Missing keys give "" for strings and 0 for duration, width and height. The method never
        // reports failure.
        this.url = json.optString("url");
        this.thumbUrl = json.optString("thumb");
        this.duration = json.optLong("duration");
        this.width = json.optInt("w");
        this.height = json.optInt("h");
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
        // The flag is set before the inherited parse runs, whatever that parse returns.
        this.isPathParse = true;
        return super.parsePathText();
    }

    @Override
    @CallSuper
    @NonNull
    public JSONObject genPathJson() {
        JSONObject json = new JSONObject();

        try {
            // A null path drops its key, so it reads back as "" after parsing.
            json.put("url", this.videoPath);
            json.put("thumb", this.thumbPath);
        } catch (JSONException e) {
            if (AppContext.isDebugMode()) {
                throw new IllegalArgumentException("BigoVideoMessage genPathJson: compose json failed, " + e);
            }

            LogFacadeLite.error("imsdk-message", "BigoVideoMessage genPathJson: compose json failed, " + e);
        }

        return json;
    }

    @Override
    @CallSuper
    public boolean parsePathJson(@NonNull JSONObject json) {
        // Also sets the flag, so feeding path JSON in directly counts as parsed.
        this.isPathParse = true;
        this.videoPath = json.optString("url");
        this.thumbPath = json.optString("thumb");
        return true;
    }

    @Override
    @CallSuper
    public boolean copyFrom(ContentValues values) {
        // Re-parsing runs only when the inherited copy succeeded. It rebuilds the fields here from
        // the copied texts.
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
    public BigoVideoMessage clone() {
        // The clone receives its fields by re-parsing the copied texts, not by copying the fields
        // directly.
        BigoVideoMessage message = new BigoVideoMessage();
        message.copyFrom(this);
        return message;
    }
}
