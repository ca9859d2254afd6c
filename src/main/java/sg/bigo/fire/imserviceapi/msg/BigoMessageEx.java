/*
 * Base for messages whose text content is a JSON object, optionally preceded by a prefix string.
 * Subclasses supply the JSON through genContentJson and consume it in parseContentJson;
 * genContentText writes the content, while parseContentText runs after parceling and after each
 * successful copyFrom, so subclass fields follow the content.
 */
package sg.bigo.fire.imserviceapi.msg;

import android.content.ContentValues;
import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import sg.bigo.sdk.message.datatype.BigoMessage;

import app.config2.RuntimeFlags;

import zt.LogUtils;

public abstract class BigoMessageEx extends BigoMessage {

    public BigoMessageEx(byte type) {
        super(type);
    }

    public BigoMessageEx(Parcel in) {
        super(in);
        // This runs inside the base constructor, before subclass field initializers, so
        // parseContentJson sees a partly built object.
        parseContentText();
    }

    public void genContentText() {
        JSONObject obj = genContentJson();
        StringBuilder text = new StringBuilder();

        String prefix = prefix();
        if (!TextUtils.isEmpty(prefix)) {
            text.append(prefix);
        }

        text.append(obj.toString());

        this.content = text.toString();
    }

    public void parseContentText() {
        if (TextUtils.isEmpty(content)) {
            if (RuntimeFlags.isDebugMode()) {
                throw new IllegalArgumentException("BGMessage parseContentText: empty text");
            } else {
                LogUtils.logError("imsdk-message", "BGMessage parseContentText: empty text");
                return;
            }
        }

        String jsonText = content;

        String prefix = prefix();
        // Example: with prefix "[q]" and content "[q]{"title":"a"}", jsonText becomes
        // {"title":"a"}; content lacking the prefix is parsed whole.
        if (!TextUtils.isEmpty(prefix) && content.startsWith(prefix)) {
            jsonText = content.substring(prefix.length());
        }

        try {
            JSONObject obj = JSON.parseObject(jsonText);
            parseContentJson(obj);
        } catch (JSONException e) {
            // Malformed JSON is only logged, leaving subclass fields as they were.
            LogUtils.logException("imsdk-message", "BGMessage parseContentText: parse failed: ", e);
        }
    }

    /**
     * Overrides must call super so the content is copied before it is re-parsed.
     */
    @CallSuper
    @Override
    public boolean copyFrom(ContentValues values) {
        boolean success = super.copyFrom(values);
        if (success) {
            parseContentText();
        }
        return success;
    }

    @CallSuper
    @Override
    public boolean copyFrom(BigoMessage message) {
        boolean success = super.copyFrom(message);
        if (success) {
            parseContentText();
        }
        return success;
    }

    @NonNull
    public abstract JSONObject genContentJson();

    public abstract void parseContentJson(@NonNull JSONObject content);
}
