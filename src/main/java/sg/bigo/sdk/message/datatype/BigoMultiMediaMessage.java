/*
 * Base for messages whose payload is JSON. Subclasses build and read two JSON objects: one kept in
 * content after the type's prefix, and one holding local path data kept in extraData data0. The
 * gen methods write those strings from subclass fields, and the parse methods fill the fields back
 * from them.
 */
package sg.bigo.sdk.message.datatype;

import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import app.log.LogFacadeLite;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BigoMultiMediaMessage extends BigoMessage {
    public BigoMultiMediaMessage(byte msgType) {
        super(msgType);
    }
    
    public BigoMultiMediaMessage(Parcel in) {
        super(in);
        // 先解析content，再解析extraData中存的路径
        parseContentText();
        parsePathText();
    }

    /**
     * 不直接生成content，需要继承的类继承
     */
    public abstract @NonNull JSONObject genContentJson();

    /**
     * 不直接解析content，需要继承的类继承
     */
    public abstract @NonNull boolean parseContentJson(@NonNull JSONObject json);

    /**
     * 不直接生成path。需要继承的类继承
     */
    public abstract @NonNull JSONObject genPathJson();

    /**
     * 不直接解析path。需要继承的类继承
     */
    public abstract @NonNull boolean parsePathJson(@NonNull JSONObject json);
    
    @CallSuper
    public void genContentText() {
        // Content becomes prefix plus JSON text; for example, prefix "/{rmpicture:" and {"w":1}
        // give "/{rmpicture:{"w":1}".
        JSONObject jsonObject = genContentJson();
        StringBuilder builder = new StringBuilder(); 
        String prefix = prefix();
        if (!TextUtils.isEmpty(prefix)) {
            builder.append(prefix);
        }
        
        if (jsonObject != null) {
            builder.append(jsonObject.toString());
        }
        content = builder.toString();
    }
    
    @CallSuper
    public boolean parseContentText() {
        if (TextUtils.isEmpty(content)) {
            LogFacadeLite.error("imsdk-message", "BigoMultiMediaMessage parseContentText: empty text");
            return false;
        }

        String jsonData = content;
        String prefix = prefix();
        // The prefix is stripped only when content starts with it; otherwise the whole text is
        // parsed as JSON.
        if (!TextUtils.isEmpty(prefix) && content.startsWith(prefix)) {
            jsonData = content.substring(prefix.length());
        }
        try {
            JSONObject json = new JSONObject(jsonData);
            return parseContentJson(json);
        } catch (JSONException e) {
            LogFacadeLite.errorWithThrowable("imsdk-message", "BigoMultiMediaMessage parseContentText: parse failed: ", e);
            return false;
        }
    }

    @CallSuper
    public void genPathText() {
        JSONObject jsonObject = genPathJson();
        // Replaces data0 with the path JSON.
        extraData.setData0(jsonObject.toString());
    }

    @CallSuper
    public boolean parsePathText() {
        // No stored path is not an error: success is reported without calling parsePathJson.
        if (TextUtils.isEmpty(extraData.getData0())) {
            return true;
        }
        
        try {
            JSONObject json = new JSONObject(extraData.getData0());
            return parsePathJson(json);
        } catch (JSONException e) {
            LogFacadeLite.errorWithThrowable("imsdk-message", "BigoMultiMediaMessage parsePathJson: parse failed: ", e);
            return false;
        }
    }
}
