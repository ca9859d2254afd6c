/*
 * Holds the title, subtitle and image URL of a message card and moves them through two channels:
 * Android parceling, where the three strings follow the base class's data in a fixed order, and
 * the JSON content text, which the base class builds from genContentJson and reads back through
 * parseContentJson. Setters change only the fields, and the stored content text is rebuilt only
 * when the base class's genContentText is called.
 */
package sg.bigo.fire.imserviceapi.msg;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import app.config2.RuntimeFlags;

import zt.LogUtils;

/**
 * 匿名提问卡片
 */

public class AnonymousQuestionBoxMessage extends BigoMessageEx {

    public static final byte TYPE_ANONYMOUS_QUESTION_BOX = 100;

    private static final String KEY_TITLE = "title";
    private static final String KEY_SUB_TITLE = "subTitle";
    private static final String KEY_IMAGE_URL = "imageUrl";

    /**
     * Fields start empty so a freshly built message encodes empty strings rather than nulls.
     */
    private String title = "";
    private String subTitle = "";
    private String imageUrl = "";

    public AnonymousQuestionBoxMessage(byte type) {
        super(type);
    }

    /**
     * super(in) already parses the content text into these fields, but field initializers and
     * these reads run after it, so the parcel's values win; the read order must match
     * writeToParcel.
     */
    public AnonymousQuestionBoxMessage(Parcel in) {
        super(in);
        this.title = in.readString();
        this.subTitle = in.readString();
        this.imageUrl = in.readString();
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(imageUrl);
    }

    public static final Parcelable.Creator<AnonymousQuestionBoxMessage> CREATOR = new Parcelable.Creator<AnonymousQuestionBoxMessage>() {
        @Override
        public AnonymousQuestionBoxMessage createFromParcel(Parcel source) {
            return new AnonymousQuestionBoxMessage(source);
        }

        @Override
        public AnonymousQuestionBoxMessage[] newArray(int size) {
            return new AnonymousQuestionBoxMessage[size];
        }
    };

    @NonNull
    @Override
    public JSONObject genContentJson() {
        JSONObject obj = new JSONObject();

        try {
            obj.put(KEY_TITLE, title);
            obj.put(KEY_SUB_TITLE, subTitle);
            obj.put(KEY_IMAGE_URL, imageUrl);
        } catch (JSONException e) {
            // Debug builds fail loudly, while release builds log and return whatever keys were put
            // before the failure.
            if (RuntimeFlags.isDebugMode()) {
                throw new IllegalArgumentException("AnonymousQuestionBoxMessage genContentJson: compose json failed, " + e);
            } else {
                LogUtils.logError("imsdk-message", "AnonymousQuestionBoxMessage genContentJson: compose json failed, " + e);
            }
        }

        return obj;
    }

    @Override
    public void parseContentJson(@NonNull JSONObject jsonObject) {
        // fastjson's getString yields null for an absent key, so a field missing from the text
        // becomes null rather than empty.
        title = jsonObject.getString(KEY_TITLE);
        subTitle = jsonObject.getString(KEY_SUB_TITLE);
        imageUrl = jsonObject.getString(KEY_IMAGE_URL);
    }
}
