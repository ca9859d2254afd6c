/*
 * Gathers Google Play services device-integrity signals for reporting. start() first runs the
 * Verify Apps check and then attest(), and each blocks the caller for up to 30 seconds on a latch
 * until its asynchronous task completes. attest() reuses the JWS cached in SpUtils until a day
 * interval from SdkInfo passes; only after that does it request a fresh attestation, whose result
 * is stored by postAttestationAsync on the SDK work thread. toJson() then reads the fields both
 * checks left behind, adding the raw JWS only once a second interval since the last submission has
 * elapsed.
 */
package app.safetynet;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.SpUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import safety.report.ReportContext;

import app.config.helpers.SdkInfo;

import solrilin.AntiLogger;

import sg.bigo.sdk.solrilin.common.DelayedTaskRunner;

public class SafetyNetAttestation {

    public static final String TAG = SafetyNetAttestation.class.getSimpleName();
    /**
     * Set by checkVerifyApps and read by toJson; both flags stay false if Play services is missing
     * or the check fails.
     */
    public boolean playServicesAvailable = false;
    public boolean verifyAppsEnabled = false;
    /**
     * Filled either from the SpUtils cache or from a new attestation. result holds the decoded
     * payload, or an error message when decoding or the request fails.
     */
    public String jws;
    public String result;

    public final void checkVerifyApps() {
        // Check whether Google Play services is available
        //GoogleApiAvailability is a utility class that checks for the presence and version of the Google Play services APK on an Android device.
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // isGooglePlayServicesAvailable()
        //Returns success (0) if the Google Play services APK is found and up to date on this device,
        // a result code indicating an error if the Google Play services APK is not available.
        if (googleApiAvailability.isGooglePlayServicesAvailable(ReportContext.getContext()) == ConnectionResult.SUCCESS) {
            playServicesAvailable = true;
            // The latch makes the async check blocking, so verifyAppsEnabled is settled before
            // attest and toJson run.
            final CountDownLatch latch = new CountDownLatch(1);
            // 检测防篡改插件 的状态
            SafetyNet.getClient(ReportContext.getContext())
                    .isVerifyAppsEnabled() // 异步检测 防篡改插件 是否开启
                    .addOnCompleteListener(new OnCompleteListener<SafetyNetApi.VerifyAppsUserResponse>() {
                        @Override
                        public void onComplete(@NonNull Task<SafetyNetApi.VerifyAppsUserResponse> task) {
                            if (task.isSuccessful()) { // 获取检查 成功
                                SafetyNetApi.VerifyAppsUserResponse result = task.getResult();
                                if (result.isVerifyAppsEnabled()) {
                                    verifyAppsEnabled = true;
                                    AntiLogger.logDebug(TAG, "The Verify Apps feature is enabled.");
                                } else {
                                    AntiLogger.logDebug(TAG, "The Verify Apps feature is disabled.");
                                }
                            } else {
                                // Leaves verifyAppsEnabled false, so toJson reports a failed check
                                // the same as a disabled one.
                                AntiLogger.logWarn(TAG, "A general error occurred.");
                            }
                            latch.countDown();
                        }
                    });
            try {
                // The return value is ignored. After 30 seconds the method returns anyway, and a
                // late callback may still set verifyAppsEnabled afterwards.
                latch.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException ignore) {
            }
        }
    }

    /**
     * Produces 32 bytes from SecureRandom, and each call returns a new nonce for the attest
     * request.
     */
    public final byte[] newNonce() {
        Random r = new SecureRandom();
        byte[] bytes = new byte[32];
        r.nextBytes(bytes);
        return bytes;
    }

    /**
     * Stores the JWS and the current time as the last attestation moment. It also stores the cts
     * and integrity flags when JwsResponse.parse returns a response.
     */
    public final void postAttestationAsync(final String jws, final String result) {

        final DelayedTaskRunner workThread = ReportContext.getSdkCore();
        // Without an SDK core runner nothing is cached, so the next attest() will not find "jws"
        // and will request again.
        if (workThread != null) {
            workThread.post(new Runnable() {
                @Override public void run() {
                    // update SP
                    SpUtils.getDefaultInstance().putString("jws", jws);
                    // This timestamp drives the re-attest interval in attest.
                    SpUtils.getDefaultInstance().putLong("last_attest_timestamp", System.currentTimeMillis());
                    JwsResponse response = JwsResponse.parse(result);
                    if (response != null) {
                        // 更新 SpUtils 缓存.
                        SpUtils.getDefaultInstance().putBoolean("cts", response.isCtsProfileMatch()); // 是否已经认证
                        SpUtils.getDefaultInstance().putBoolean("integrity", response.isBasicIntegrity()); // 是否完整性
                    }
                }
            });
        }
    }

    /**
     * With both cache keys present, attest reloads and decodes the stored JWS first, so result is
     * set even when no new request is made.
     */
    public final void attest() {
        if (SpUtils.getDefaultInstance().contains("jws") && SpUtils.getDefaultInstance().contains("last_attest_timestamp")) {
            jws = SpUtils.getDefaultInstance().getString("jws", "");
            try {
                // 解析（载荷, payload）
                result = decodePayload(jws);
            } catch (Throwable t) {
                // Decoding failures, such as bad Base64, do not abort; the exception message
                // becomes result instead.
                result = t.getMessage();
            }
            long now_timestamp = System.currentTimeMillis(); // 当前的 时间戳
            long last_attest_timestamp = SpUtils.getDefaultInstance().getLong("last_attest_timestamp", 0);// 最后一次 JWS 验证的 时间戳
            long interval_timestamp = now_timestamp - last_attest_timestamp; // 间隔的时间戳,毫秒

            int intervalDay = 1; // 间隔的天数
            SdkInfo safetyNetHelper = ReportContext.getConfig().getSdkInfo();
            if (null != safetyNetHelper) {
                // The value from getMajorVersion is used as the day count; it defaults to 1 when
                // there is no SdkInfo.
                intervalDay = safetyNetHelper.getMajorVersion();
            }
            // Example: with intervalDay 1 the limit is 86,400,000 ms. A cached JWS from 2 hours
            // ago (7,200,000 ms) is still within it, so the method returns early. A negative
            // elapsed time, from a clock set back, skips the early return and forces a new
            // request.
            if (interval_timestamp > 0 && intervalDay > 0 && ((intervalDay * 24 * 60 * 60 * 1000) >= interval_timestamp)) {
                AntiLogger.logVerbose(TAG, "attest time is not up.");
                return;
            }
            AntiLogger.logVerbose(TAG, "attest time is up.");
        }

        final SdkInfo safetyNetHelper = ReportContext.getConfig().getSdkInfo();
        // getVersionName supplies the API key for attest, so without it no request is made.
        if (null == safetyNetHelper || TextUtils.isEmpty(safetyNetHelper.getVersionName())) {
            return;
        }
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ReportContext.getContext()) == ConnectionResult.SUCCESS) {
            final CountDownLatch latch = new CountDownLatch(1);
            //SafetyNet 客户端 操作类
            SafetyNet.getClient(ReportContext.getContext())
                    .attest(newNonce(), safetyNetHelper.getVersionName() /* apikey */)
                    // 返回SafetyNet Attestation API响应的SafetyNetApi.AttestationResponse对象(包含 认证信息)
                    // 用回调的方法 获取 jws 数据
                    .addOnSuccessListener(new OnSuccessListener<SafetyNetApi.AttestationResponse>() {
                        @Override
                        public void onSuccess(SafetyNetApi.AttestationResponse attestationResponse) {
                            AntiLogger.logVerbose(TAG, "onSuccess");
                            jws = attestationResponse.getJwsResult(); //获取原始的使用JSON Web的JSON Web签名(JSON签名后的原始数据)和SafetyNet Attestation API
                            try {
                                result = decodePayload(jws); //解码 jws
                            } catch (Throwable t) {
                                result = t.getMessage();
                            }
                            // Only a successful response is cached; failures leave the previous
                            // SpUtils values in place.
                            postAttestationAsync(jws, result);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Keeps any payload already decoded from the cache, and only records
                            // the error when result is still empty.
                            if (TextUtils.isEmpty(result)) {
                                result = e.getMessage();
                            }
                        }
                    })
                    // 监听 异步调用
                    .addOnCompleteListener(new OnCompleteListener<SafetyNetApi.AttestationResponse>() {
                        @Override
                        public void onComplete(@NonNull Task<SafetyNetApi.AttestationResponse> task) {
                            // Counting down on completion rather than on success releases the
                            // waiting thread on failure as well.
                            latch.countDown();
                        }
                    });

            try {
                // 闭锁 线程阻塞 解决异步的 问题
                latch.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException ignore) {
                // nothing to do
            }
        }
    }

    /**
     * Order matters: checkVerifyApps fills the availability flags first, then attest sets jws and
     * result, and together they make up the state toJson reads.
     */
    public void start() {
        checkVerifyApps();
        attest();
    }

    public String getJwsResult() { // SafetyNet软件认证 返回的 数字签名数据
        return jws;
    }


    /**
     * A JWS is header.payload.signature. Only the middle segment is URL-safe Base64 decoded, into
     * a String with the platform charset, and the signature is not checked here.
     */
    @Nullable
    public final String decodePayload(String jwsResult) {
        if (TextUtils.isEmpty(jwsResult)) {
            return null;
        }
        //  签名 ：Header.Payload.Signature
        String[] parts = jwsResult.split("\\.");
        // Example: "h.p.s" splits into 3 parts and p is decoded. "h.p" or an empty string gives
        // null.
        if (parts.length == 3) {
            return new String(Base64.decode(parts[1], Base64.URL_SAFE)); // 解码 Payload 部分
        }
        return null;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("available", playServicesAvailable); // 设备 可用Google Play Service
        json.put("verify", verifyAppsEnabled); // Verify Apps 是否开启

        if (!TextUtils.isEmpty(jws)) { // jws 非空，
            // The value from getMinorVersion is used as the day count, defaulting to 7, which is
            // 604,800,000 ms. The raw JWS is added only when that much time has passed since
            // last_submit_jws_timestamp.
            int intervalDay = 7; // 间隔的天数
            SdkInfo safetyNetHelper = ReportContext.getConfig().getSdkInfo();
            if (null != safetyNetHelper) {
                intervalDay = safetyNetHelper.getMinorVersion();
            }
            long now_timestamp = System.currentTimeMillis(); // 当前的 unix 时间戳
            long last_sumbit_jws_timestamp = SpUtils.getDefaultInstance().getLong("last_submit_jws_timestamp", 0);// 最后一次 提交 JWS 验证的 unix 时间戳
            long interval_timestamp = now_timestamp - last_sumbit_jws_timestamp; // 间隔的时间戳,毫秒(当前时间到上次发送的时间的时间间隔)

            if (interval_timestamp > 0 && intervalDay > 0 && (interval_timestamp >= (intervalDay * 24 * 60 * 60 * 1000))) {
                json.put("jwsResult", jws); // jws 字段
                AntiLogger.logVerbose(TAG, "jws time is up.");
            } else {
                AntiLogger.logVerbose(TAG, "jws time is not up.");
            }
        }
        // JSONObject.put with a null value removes the key, so "result" is absent when nothing was
        // decoded or reported.
        json.put("result", result); // result 字段
        return json;
    }
}
