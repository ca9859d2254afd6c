/*
 * Holds one version-check result and can pass it between components as a Parcelable.
 * covertAppversion fills it from a HelloCheckVersionRes. It copies both version codes directly,
 * takes url and lang only when they are non-empty, and reads the name, explanation and md5 from
 * the response's JSON payload. If that payload cannot be parsed, the raw JSON text becomes the
 * explanation. writeToParcel and readFromParcel must handle the same fields in the same order;
 * patchInfos takes part in neither.
 */
package sg.bigo.fire.versionupdate.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.protocol.HelloCheckVersionRes;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import sg.bigo.fire.jsoncheck.JsonStrNullException;
import sg.bigo.fire.jsoncheck.JsonCheck;

public class AppVersion implements Parcelable {
    private int versionCode;
    private int miniVersionCode;
    private String url;
    private String lang;
    private String explain;
    private String versionName;
    private String md5Value;
    private PatchInfo[] patchInfos;


    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getMiniVersionCode() {
        return miniVersionCode;
    }

    public void setMiniVersionCode(int miniVersionCode) {
        this.miniVersionCode = miniVersionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public AppVersion() {

    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getMd5Value() {
        return md5Value;
    }

    public void setMd5Value(String md5Value) {
        this.md5Value = md5Value;
    }

    @Override
    public String toString() {
        return "AppVersion [versionCode=" + versionCode + ", miniVersionCode="
                + miniVersionCode + ", url=" + url + ", lang=" + lang
                + ", explain=" + explain + ", versionName=" + versionName
                + ", md5=" + md5Value + "]";
    }

    /**
     * Used only by CREATOR, so instances rebuilt from a Parcel get every field from
     * readFromParcel.
     */
    private AppVersion(Parcel source) {
        readFromParcel(source);
    }

    public static final Creator<AppVersion> CREATOR = new Creator<AppVersion>() {

        @Override
        public AppVersion createFromParcel(Parcel source) {
            return new AppVersion(source);
        }

        @Override
        public AppVersion[] newArray(int size) {
            return new AppVersion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is two ints followed by five strings, and readFromParcel reads back in exactly
        // this order. A new field has to be added at the same position in both methods, or every
        // later field is read into the wrong slot.
        dest.writeInt(versionCode);
        dest.writeInt(miniVersionCode);
        dest.writeString(url);
        dest.writeString(lang);
        dest.writeString(explain);
        dest.writeString(versionName);
        dest.writeString(md5Value);
    }

    public void readFromParcel(Parcel source) {
        versionCode = source.readInt();
        miniVersionCode = source.readInt();
        url = source.readString();
        lang = source.readString();
        explain = source.readString();
        versionName = source.readString();
        md5Value = source.readString();
    }


    /**
     * versionCode and miniVersionCode are always overwritten. An empty or null url, lang or
     * jsonData leaves the existing value in place, so calling this on an already filled instance
     * keeps those earlier values.
     */
    public void covertAppversion(HelloCheckVersionRes checkVersionRes) {
        setVersionCode(checkVersionRes.versionCode);
        setMiniVersionCode(checkVersionRes.minimum);
        if (!TextUtils.isEmpty(checkVersionRes.url)) {
            setUrl(checkVersionRes.url);
        }

        if (!TextUtils.isEmpty(checkVersionRes.lang)) {
            setLang(checkVersionRes.lang);
        }

        if (!TextUtils.isEmpty(checkVersionRes.jsonData)) {
            String json = null;
            boolean exception = false;
            try {
                json = checkVersionRes.jsonData;
                // JSON_TYPE_COVERT_APP_VERSION is passed as the first argument, together with the
                // text to parse. A JsonStrNullException from that call is caught below, just like
                // a fastjson JSONException.
                JSONObject jsonObject = JsonCheck.parseJsonObject(JSON_TYPE_COVERT_APP_VERSION,json);
                setVersionName(jsonObject.getString("VersionName"));
                setExplain(jsonObject.getString("Explain"));
                setMd5Value(jsonObject.getString("md5"));
            } catch (JSONException e) {
                e.printStackTrace();
                exception = true;
            }catch(JsonStrNullException e){
                exception = true;
            }
            // After a failed parse the raw JSON is used as the explanation, but only if none is
            // present yet. An explanation set earlier, whether by an earlier call or by the lines
            // above before the failure, is kept.
            if (exception && (getExplain() == null || getExplain().isEmpty())) {
                setExplain(json);
            }
        }
    }

    public static final String JSON_TYPE_COVERT_APP_VERSION = "covert_app_version";
    public static class PatchInfo {
    }
}
