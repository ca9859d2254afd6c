/*
 * Obtains a phone-number pre-login result and then a login token from the YJYZ SDK, writing
 * timings, messages, codes and tokens into the shared ConfigInfo. The constructor initialises
 * SdkManager once with the config's token id, key and timeout, so that must happen before preLogin
 * or login runs. Each flow stamps startTime, hands the SDK an anonymous callback, and in that
 * callback first checks whether the config has already timed out. Only a non-timed-out callback
 * records elapsed time and reports through the base class's complete or fail methods.
 */
package com.geetest.onelogin.auth.token;

import com.geetest.onelogin.auth.api.JYException;
import com.geetest.onelogin.auth.api.JYLoginCallback;
import com.geetest.onelogin.auth.api.JYLoginResult;
import com.geetest.onelogin.auth.api.JYPreLoginCallback;
import com.geetest.onelogin.auth.api.JYPreLoginResult;
import com.geetest.onelogin.auth.api.YJYZ;
import com.geetest.onelogin.auth.sdk.SdkManager;
import com.geetest.onelogin.config.ConfigInfo;
import com.geetest.onelogin.util.ErrorLogger;
import com.geetest.onelogin.util.Logger2;
import com.geetest.onelogin.util.RequestRecorder;

import org.json.JSONObject;

/**
 * Runs pre-login and login through the YJYZ SDK and reports the results to the config.
 */
public class TokenTask extends BaseTokenTask {

    /**
     * Start of the current SDK request in epoch milliseconds; preLogin and login both overwrite
     * it, and their callbacks subtract it to get the elapsed time.
     */
    public long startTime;

    public TokenTask(ConfigInfo configInfo) {
        super(configInfo);
        this.logTag = "";
        SdkManager.getInstance().init(configInfo.getTokenId(), configInfo.getTokenKey(), configInfo.getSdkTimeout());
    }

    public static TokenTask create(ConfigInfo configInfo) {
        return new TokenTask(configInfo);
    }

    @Override
    public void preLogin() {
        startTime = System.currentTimeMillis();
        YJYZ.preLogin(new JYPreLoginCallback() {
            @Override
            public void onComplete(JYPreLoginResult jyPreLoginResult) {
                Logger2.debug("preToken isTimeout=" + config.isTimeout());
                // Once the config has timed out, a late SDK result is only logged, and no timing,
                // number or completion is recorded.
                if (config.isTimeout()) {
                    Logger2.debug("preToken isTimeout CMCC result:" + jyPreLoginResult);
                    return;
                }
                // Elapsed time is measured up to the callback, e.g. a start of 1000 and a callback
                // at 1350 store 350.
                config.setPreGetTokenTime(System.currentTimeMillis() - startTime);
                Logger2.debug(logTag + "" + jyPreLoginResult);
                ErrorLogger.log(logTag + "" + jyPreLoginResult.getSecurityPhone() + "'}");
                config.setMessage("Success");
                config.setNumber(jyPreLoginResult.getSecurityPhone());
                completePreLogin(true);
            }

            @Override
            public void onFailure(JYException e) {
                Logger2.debug("preToken isTimeout=" + config.isTimeout());
                if (config.isTimeout()) {
                    Logger2.debug("preToken isTimeout CMCC result:" + e);
                    return;
                }
                config.setPreGetTokenTime(System.currentTimeMillis() - startTime);
                ErrorLogger.log(logTag + "" + e);
                config.setMessage("Failure");
                // The SDK error code is kept as text, e.g. an integer code 1001 becomes "1001".
                config.setOpCode(e.getCode() + "");
                JSONObject jsonObject = SdkManager.errorToJson(e);
                // If reporting with the JSON error detail throws, the same -40101 failure is sent
                // with the exception's text instead.
                try {
                    failPreLogin("-40101", jsonObject, true);
                } catch (Exception e1) {
                    failPreLoginWithMessage("-40101", e.toString());
                }

            }
        });
    }

    @Override
    public void cleanUp() {
        super.cleanUp();
    }

    @Override
    public void login() {
        startTime = System.currentTimeMillis();
        YJYZ.login(new JYLoginCallback() {
            @Override
            public void onComplete(JYLoginResult jyLoginResult) {
                Logger2.debug("request isTimeout=" + config.isTimeout());
                // The request is recorded before the timeout and finished checks, so it is counted
                // even when the result is then dropped.
                RequestRecorder.getInstance().record("requestToken");
                if (config.isTimeout()) {
                    return;
                }
                // A task already finished by another path ignores this result.
                if (isFinished()) {
                    return;
                }
                config.setRequestTokenTime(System.currentTimeMillis() - startTime);
                try {
                    ErrorLogger.log(logTag + "" + jyLoginResult);
                    config.setMessage("Success");
                    config.setOpToken(jyLoginResult.getOpToken());
                    // The stored token combines the operator name from the config's op bean with
                    // the SDK token through buildToken.
                    config.setToken(buildToken(config.getOpBean().getOpName(), jyLoginResult.getToken()));

                    config.setGwAuth("0000");
                    // Login success goes through the same completion method as pre-login but
                    // passes false where the pre-login path passes true.
                    completePreLogin(false);
                } catch (Exception e) {
                    config.setMessage("Failure");
                    failLoginWithMessage("-40102", jyLoginResult.toString());
                }
            }

            @Override
            public void onFailure(JYException e) {
                Logger2.debug("request isTimeout=" + config.isTimeout());
                RequestRecorder.getInstance().record("requestToken");
                if (config.isTimeout()) {
                    return;
                }
                if (isFinished()) {
                    return;
                }
                config.setRequestTokenTime(System.currentTimeMillis() - startTime);
                config.setMessage("Failure");
                config.setOpCode(e.getCode() + "");
                ErrorLogger.log(logTag + "" + e);
                JSONObject jsonObject = SdkManager.errorToJson(e);
                try {
                    // Login errors use failPreLogin with code -40102 and flag false, falling back
                    // to a plain message if that call throws.
                    failPreLogin("-40102", jsonObject, false);
                } catch (Exception e1) {
                    failLoginWithMessage("-40102", e.toString());
                }
            }
        });
    }
}
