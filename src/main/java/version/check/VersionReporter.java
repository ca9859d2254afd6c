/*
 * Sends app-version requests over the TitanSdk lbs linkd connection. checkVersion fills a
 * HelloCheckVersion with the app version, language and device build details, and passes the
 * caller's callback to receive the reply. uploadVersion sends only the os, app id and version
 * code, and just logs the outcome.
 */
package version.check;

import android.os.Build;

import app.deviceid.CommonUtils;
import app.log.LogFacade;
import app.protocol.HelloCheckVersion;
import app.protocol.HelloCheckVersionRes;
import app.protocol.UploadVersion;
import app.protocol.UploadVersionRes;
import app.util7.AppInfoUtils;

import linkd.RequestCallback;

import titan.TitanSdk;

public class VersionReporter {
    /**
     * The simple class name, VersionReporter, serves as the log tag, including inside the
     * anonymous callback.
     */
    public static final String tag = VersionReporter.class.getSimpleName();

    public static String getTag() {
        return tag;
    }

    public static void checkVersion(RequestCallback<HelloCheckVersionRes> callback) {
        HelloCheckVersion check = new HelloCheckVersion();
        check.lang = CommonUtils.getLanguageCode();
        // uploadVersion sends the same os and appId values.
        check.os = 2;
        check.channel = "";
        check.language = 0;
        check.appId = 93;
        check.versionCode = AppInfoUtils.getVersionCode();
        check.versionName = AppInfoUtils.getVersionName();
        check.phoneBrand = Build.MODEL;
        check.osVersion = Build.VERSION.RELEASE;
        // extInfo carries extra device build fields under string keys, beside the fixed fields.
        check.extInfo.put("BRAND", Build.BRAND);
        check.extInfo.put("MANUFACTURER", Build.MANUFACTURER);
        check.extInfo.put("DISPLAY", Build.DISPLAY);
        check.extInfo.put("FINGERPRINT", Build.FINGERPRINT);
        check.extInfo.put("CPU_ABI", Build.CPU_ABI);
        check.extInfo.put("CPU_ABI2", Build.CPU_ABI2);
        // Logs the whole request through its toString.
        LogFacade.info(tag, "checkVersion: " + check);
        TitanSdk.getInstance().getLbsLinkd().send(check, callback);
    }

    public static void uploadVersion() {
        UploadVersion check = new UploadVersion();
        check.os = 2;
        check.appId = 93;
        check.versionCode = AppInfoUtils.getVersionCode();
        LogFacade.info(tag, "uploadVersion: " + check);
        TitanSdk.getInstance().getLbsLinkd().send(check, new RequestCallback<UploadVersionRes>() {
            @Override // request.RequestCallback
            public void onSuccess(UploadVersionRes result) {
                LogFacade.info(VersionReporter.getTag(), "uploadVersion res:" + result);
            }

            @Override // request.RequestCallback
            public void onError(int error) {
                // Only the numeric error code is logged, and no retry is made here.
                LogFacade.error(VersionReporter.getTag(), "uploadVersion onerror " + error);
            }
        });
    }
}
