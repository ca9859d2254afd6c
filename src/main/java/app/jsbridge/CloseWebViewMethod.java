/*
 * Answers the JavaScript bridge call named closeWebView: each call logs a verbose line and posts
 * the Runnable supplied at construction to the main thread, so the close action runs on the UI
 * thread rather than on the caller's.
 */
package app.jsbridge;

import androidx.annotation.NonNull;

import app.jsbridge2.BridgeCallback;
import app.log.LogFacadeLite;
import app.util7.ThreadUtils;

import org.json.JSONObject;

public class CloseWebViewMethod extends BaseJsMethod {
    public Runnable closeRunnable;

    public CloseWebViewMethod(@NonNull Runnable closeRunnable) {
        this.closeRunnable = closeRunnable;
    }

    @Override
    public String getMethodName() {
        return "closeWebView";
    }

    @Override
    public void handle(@NonNull JSONObject paramsObj, BridgeCallback callback) {
        LogFacadeLite.verbose("JSMethodCloseWebView", "closeWebView");
        ThreadUtils.runOnMainThread(closeRunnable);
    }
}
