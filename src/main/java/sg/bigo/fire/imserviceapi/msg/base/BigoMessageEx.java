/*
 * Serves as the base for SDK messages whose content string is an optional prefix followed by a
 * JSON object. Subclasses build that object in genContentJson and read it back in
 * parseContentJson. genContentText writes the object into content. parseContentText strips the
 * prefix and parses the rest, and it runs after construction from a Parcel and after each
 * successful copyFrom, so subclass fields follow content.
 */
package sg.bigo.fire.imserviceapi.msg.base;

import android.content.ContentValues;
import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import app.log.LogFacadeLite;

import app.util7.AppContext;

import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * IM SDK message whose content is stored as JSON text
 */
public abstract class BigoMessageEx extends BigoMessage {

    public BigoMessageEx(byte type) {
        super(type);
    }

    /**
     * parseContentJson runs inside this super constructor, before subclass field initializers, so
     * a parsed field that also has an initializer would be overwritten afterwards.
     */
    public BigoMessageEx(Parcel source) {
        super(source);
        parseContentText();
    }

    // writes genContentJson() into content, after the optional prefix
    public void genContentText() {
        JSONObject object = genContentJson();
        StringBuilder builder = new StringBuilder();
        String prefix = prefix();
        // A null or empty prefix adds nothing; with prefix "X" and object {"a":1}, content becomes
        // X{"a":1}.
        if (!TextUtils.isEmpty(prefix)) {
            builder.append(prefix);
        }
        builder.append(object.toString());
        content = builder.toString();
    }

    @NonNull
    public abstract JSONObject genContentJson();

    // reads content, without the optional prefix, back through parseContentJson()
    public void parseContentText() {
        // Empty content throws in debug builds; in release it is logged and parsing stops, leaving
        // subclass fields as they were.
        if (TextUtils.isEmpty(content)) {
            if (AppContext.isDebugMode()) {
                throw new IllegalArgumentException("BGMessage parseContentText: empty text");
            } else {
                LogFacadeLite.error("imsdk-message", "BGMessage parseContentText: empty text");
                return;
            }
        }
        String text = content;
        String prefix = prefix();
        // The prefix is removed only when content really starts with it; otherwise the whole
        // content is parsed as JSON.
        if (!TextUtils.isEmpty(prefix) && content.startsWith(prefix)) {
            text = content.substring(prefix.length());
        }
        // Only JSONException is caught: malformed JSON is logged and parseContentJson is not
        // reached, so fields keep their earlier values.
        try {
            JSONObject object = com.alibaba.fastjson.JSON.parseObject(text);
            parseContentJson(object);
        } catch (JSONException e) {
            LogFacadeLite.errorWithThrowable("imsdk-message", "BGMessage parseContentText: parse failed: ", e);
        }
    }

    public abstract void parseContentJson(@NonNull JSONObject contentJson);

    @CallSuper
    @Override
    public boolean copyFrom(ContentValues values) {
        // Content is re-parsed only when the superclass copy succeeded, and that result is
        // returned unchanged; overrides must call this (@CallSuper) to keep fields in step.
        boolean isCopyFromSuccess = super.copyFrom(values);
        if (isCopyFromSuccess) {
            parseContentText();
        }
        return isCopyFromSuccess;
    }

    @CallSuper
    @Override
    public boolean copyFrom(BigoMessage other) {
        // Same rule as the ContentValues copy: parse only after a successful copy from the other
        // message.
        boolean isCopyFromSuccess = super.copyFrom(other);
        if (isCopyFromSuccess) {
            parseContentText();
        }
        return isCopyFromSuccess;
    }
}
