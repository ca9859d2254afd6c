/*
 * Builds a JSON object of common report fields from the configured CommonFields helper,
 * ReportContext, TextSanitizer helpers, the system clock and the process name. When no helper is
 * configured the result is an empty JSON object. The helper is cast to CommonFieldsImpl
 * throughout, so any other implementation throws ClassCastException. A JSONException from put
 * propagates to the caller.
 */
package sg.bigo.sdk.solrilin.common;

import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import safety.report.ReportContext;

import setup.AntiSdkSetup.CommonFieldsImpl;

import app.config.helpers.CommonFields;

import app.util7.ProcessUtils2;
import app.util.TextSanitizer;

public class CommonFieldsBuilder {

    private static final String TAG = CommonFieldsBuilder.class.getSimpleName();

    public static JSONObject buildCommonFields() throws JSONException {
        JSONObject json = new JSONObject();

        // Read on every call, so a newly configured helper takes effect on the next build.
        CommonFields commonHelper = ReportContext.getConfig().getCommonFieldsHelper();

        if (commonHelper != null) {
            ((CommonFieldsImpl)commonHelper).refreshLocation();
            json.put("city", "");
            json.put("isp", ((CommonFieldsImpl)commonHelper).getIsp()); // 运营商
            json.put("lang", ((CommonFieldsImpl)commonHelper).getLang());  // 语言
            ((CommonFieldsImpl)commonHelper).refreshLongitude();
            json.put("lng", 0);  // 经度
            ((CommonFieldsImpl)commonHelper).refreshLatitude();
            json.put("lat", 0);  // 纬度
            json.put("sessionId", ((CommonFieldsImpl)commonHelper).getSessionId()); // session_id
            ((CommonFieldsImpl)commonHelper).refreshProvince();
            json.put("province", "");
            json.put("versionCode", ((CommonFieldsImpl)commonHelper).getVersionCode()); // app 版本号(int)
            json.put("versionName", ((CommonFieldsImpl)commonHelper).getVersionName()); // app 版本名(String)
            json.put("channel", ((CommonFieldsImpl)commonHelper).getChannel()); // app 渠道号
            json.put("appId", ((CommonFieldsImpl)commonHelper).getAppId()); // app appId
            json.put("country", ((CommonFieldsImpl)commonHelper).getCountry());//国家
            json.put("deviceId", ((CommonFieldsImpl)commonHelper).getDeviceId());
            json.put("clientIp", ((CommonFieldsImpl)commonHelper).getClientIp());
            ((CommonFieldsImpl)commonHelper).refreshPhone();
            json.put("phone","");
            // These entries come from the ReportContext context through TextSanitizer, not from
            // the helper.
            json.put("aid", TextSanitizer.getAid(ReportContext.getContext()));
            json.put("resolution", TextSanitizer.getResolution(ReportContext.getContext())); //硬件分辨率
            json.put("appDigest", TextSanitizer.getAppDigest(ReportContext.getContext()));
            json.put("installer", TextSanitizer.getInstaller(ReportContext.getContext()));
            // elapsedRealtime counts milliseconds since boot, including deep sleep, so it does not
            // move with wall-clock changes.
            json.put("elapsedTime", SystemClock.elapsedRealtime());
            json.put("initTime", ReportContext.getInitTime());
            json.put("installTime", TextSanitizer.getInstallTime(ReportContext.getContext()));
            json.put("updateTime", TextSanitizer.getUpdateTime(ReportContext.getContext()));
            json.put("processName", ProcessUtils2.getProcessName());
        }
        return json;
    }
}
