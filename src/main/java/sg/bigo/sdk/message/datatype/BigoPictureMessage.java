/*
 * Picture message. The remote URL, thumbnail URL, width and height live in content as JSON after
 * CONTENT_PREFIX, and the local file path lives in extraData data0 as JSON. Each setter updates
 * its field and then regenerates the matching string at once, which keeps content and data0 in
 * step with the fields. When data arrives from a row or another message, copyFrom copies the
 * strings first and then parses them back into the fields. The path is parsed lazily by getPath
 * while nothing has marked it parsed.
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

public class BigoPictureMessage extends BigoMultiMediaMessage {
    public static final String CONTENT_PREFIX = "/{rmpicture:";
    /**
     * Same text as CONTENT_PREFIX without the trailing colon.
     */
    public final static String RM_PICTURE = "/{rmpicture";

    private final static String JSON_KEY_URL = "url";
    private final static String JSON_KEY_THUMB_URL = "url_t";
    /**
     * Shares the key "url" with JSON_KEY_URL without clashing, because path JSON is stored in
     * data0 and content JSON in content.
     */
    private final static String JSON_KEY_PATH = "url";
    private final static String JSON_KEY_WIDTH = "w";
    private final static String JSON_KEY_HEIGHT = "h";
    
    

    private String path;
    private String thumbUrl;
    private String url;
    private int width;
    private int height;
    /**
     * Set by setPath, parsePathText and parsePathJson; while it is false, getPath parses data0
     * before returning.
     */
    private boolean isPathParse = false;
    
    public BigoPictureMessage() {
        super(TYPE_PICTURE);
    }
    
    public BigoPictureMessage(Parcel in) {
        super(in);
    }

    @Override
    public String prefix() {
        return CONTENT_PREFIX;
    }
    
    public final boolean isUploaded() {
        // Both URLs must be non-empty; a content with missing keys parses to empty strings, so it
        // counts as not uploaded.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(thumbUrl);
    }
    
    public final void setPath(@NonNull String path) {
        this.path = path;
        isPathParse = true;
        genPathText();
    }
    
    public final void setUrlAndThumb(@NonNull String url, @NonNull String thumbUrl) {
        this.url = url;
        this.thumbUrl = thumbUrl;
        // Rewrites content, keeping the current width and height.
        genContentText();
    }
    
    public final void setSize(int with, int height) {
        this.width = with;
        this.height = height;
        genContentText();
    }
    
    public @Nullable final String getPath() {
        if (!isPathParse) {
            // 首次访问时才解析路径
            parsePathText();
        }
        return path;
    }
    
    public final int getHeight() {
        return height;
    }
    
    public final int getWidth() {
        return width;
    }
    
    public @Nullable final String getThumbUrl() {
        return thumbUrl;
    }

    public @Nullable final String getUrl() {
        return url;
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
    public @NonNull JSONObject genContentJson() {
        JSONObject object = new JSONObject();
        try {
            // A null url or thumbUrl leaves its key out, because org.json put with a null value
            // removes the key; parsing then gives an empty string.
            object.put(JSON_KEY_URL, url);
            object.put(JSON_KEY_THUMB_URL, thumbUrl);
            object.put(JSON_KEY_WIDTH, width);
            object.put(JSON_KEY_HEIGHT, height);
        } catch (JSONException e) {
            // Debug builds throw; release builds log the error and return what was built so far.
            if (AppContext.isDebugMode()) {
                throw new IllegalArgumentException("BigoPictureMessage genJsonContent: compose json failed, " + e);
            } else {
                LogFacadeLite.error("imsdk-message", "BigoPictureMessage genJsonContent: compose json failed, " + e);
            }
        }
        return object;
    }

    @Override
    @CallSuper
    public @NonNull boolean parseContentJson(@NonNull JSONObject jsonObject) {
        // Missing keys read as an empty string or 0; the result is always true.
        url = jsonObject.optString(JSON_KEY_URL);
        thumbUrl = jsonObject.optString(JSON_KEY_THUMB_URL);
        width = jsonObject.optInt(JSON_KEY_WIDTH);
        height = jsonObject.optInt(JSON_KEY_HEIGHT);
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
        // The flag is set before parsing, so getPath does not retry after a failed parse.
        isPathParse = true;
        return super.parsePathText();
    }

    @Override
    @CallSuper
    public @NonNull JSONObject genPathJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(JSON_KEY_PATH, path);
        } catch (JSONException e) {
            if (AppContext.isDebugMode()) {
                throw new IllegalArgumentException("BigoPictureMessage genPathJson: compose json failed, " + e);
            } else {
                LogFacadeLite.error("imsdk-message", "BigoPictureMessage genPathJson: compose json failed, " + e);
            }
        }
        return object;
    }

    @Override
    @CallSuper
    public @NonNull boolean parsePathJson(@NonNull JSONObject jsonObject) {
        isPathParse = true;
        path = jsonObject.optString(JSON_KEY_PATH);
        return true;
    }

    @Override
    @CallSuper
    public boolean copyFrom(ContentValues values) {
        boolean result = super.copyFrom(values);
        if (result) {
            // Rebuilds the fields from the copied content and data0; this is skipped when the base
            // copy was refused, leaving the fields unchanged.
            parseContentText();
            parsePathText();
        }
        return result;
    }

    @Override
    @CallSuper
    public boolean copyFrom(BigoMessage msg) {
        boolean result = super.copyFrom(msg);
        if (result) {
            parseContentText();
            parsePathText();
        }
        return result;
    }

    @Override
    public BigoPictureMessage clone() {
        // Goes through copyFrom, so the clone's fields come from re-parsing this message's strings
        // rather than being assigned directly.
        BigoPictureMessage cloneMsg = new BigoPictureMessage();
        cloneMsg.copyFrom(this);
        return  cloneMsg;
    }

    public static final Parcelable.Creator<BigoPictureMessage> CREATOR = new Parcelable.Creator<BigoPictureMessage>() {

        @Override
        public BigoPictureMessage createFromParcel(Parcel in) {
            return new BigoPictureMessage(in);
        }

        @Override
        public BigoPictureMessage[] newArray(int size) {
            return new BigoPictureMessage[size];
        }
    };
    
    private static final long serialVersionUID = 1L;
}
