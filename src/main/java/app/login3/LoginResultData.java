package app.login3;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆结果数据
 *
 */
public class LoginResultData {
    /**
     * 服务器返回的错误码
     */
    public int resCode;
    /**
     * 用户uid
     */
    public long uid;
    /**
     * 短id
     */
    public long shortId;
    /**
     * 当前用户账号
     */
    public String account;
    public byte[] payload;
    /**
     * 如果返回了一些错误，则该字段含有相应的描述信息
     */
    public String errorInfo;
    /**
     * 当前登陆的手机号
     */
    public long phone;

    /**
     * 登陆方式
     */
    public int accountType;

    public int flags;

    public Map<String,String> extras;

    /**
     * 当前是否需要进行下一步操作
     * 当值为 -1 的时候，表示无需下一步
     * 其他任意值，表示需要下一步操作
     */
    public int nextStep = -1;

    @Nullable
    public JSONObject parseErrorInfo() {
        try {
            return TextUtils.isEmpty(errorInfo) ? null : new JSONObject(errorInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "LoginResultData{" +
                "resCode=" + resCode +
                ", uid=" + uid +
               ", shortid=" + shortId +
                ", account='" + account + '\'' +
                ", nextStep=" + nextStep +
                ", errorInfo='" + errorInfo + '\'' +
                ", phone='" + phone + '\'' +
                ", accountType='" + accountType + '\'' +
                '}';
    }
}
