/*
 * Holds text styling as an immutable value: effects, font name, color, height, shadow distance and
 * image id. It converts to and from a JSON object keyed effects, fontName, color, height, sd and
 * imid.
 */
package sg.bigo.sdk.message.datatype;

import android.text.TextUtils;

import app.log.LogFacadeLite;

import org.json.JSONException;
import org.json.JSONObject;

public class TextEffect {

	public TextEffect(int effects, String fontName, int color, int height, int sd, int imid) {
        this.effects = effects;
        this.fontName = fontName;
        this.color = color;
        this.height = height;
        this.shadowDistance = sd;
        this.imageId = imid;
    }

    /**
     * Null or empty input, or text that fails to parse, gives an effect with every int set to 0
     * and an empty font name. Keys missing from valid JSON fall back to the same values through
     * optInt and optString.
     */
    public static TextEffect fromJson(String jsonText) {
        int effects = 0;
        String fontName = "";
        int color = 0;
        int height = 0;
        int sd = 0;
        int imid = 0;

        if (!TextUtils.isEmpty(jsonText)) {
        	try {
                JSONObject object = new JSONObject(jsonText);
                effects = object.optInt("effects");
                fontName = object.optString("fontName");
                color = object.optInt("color");
                height = object.optInt("height");
                sd = object.optInt("sd");
                imid = object.optInt("imid");
            } catch (JSONException e) {
                LogFacadeLite.errorWithThrowable("imsdk-message", "TextEffect#parseJsonText error.", e);
            }
        }
        return new TextEffect(effects, fontName, color, height, sd, imid);
    }
    
    /**
     * Returns "" only when a put throws JSONException; otherwise the output uses the same keys
     * that fromJson reads.
     */
    public String toJson() {
    	JSONObject object = new JSONObject();
    	try {
			object.put("effects", effects);
			object.put("fontName", fontName);
			object.put("color", color);
			object.put("height", height);
			object.put("sd", shadowDistance);
			object.put("imid", imageId);
			return object.toString();
		} catch (JSONException e) {
			LogFacadeLite.errorWithThrowable("imsdk-message", "TextEffect#genJsonText error.", e);
		}
		return "";
    }

    public final int effects;

    public final String fontName;

    public final int color;

    public final int height;

    public final int shadowDistance;

    public final int imageId;
}
