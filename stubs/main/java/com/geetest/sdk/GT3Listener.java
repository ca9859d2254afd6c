// Stand-in for the geetest GT3 captcha SDK (com.geetest.sdk), which no registry serves: the
// callbacks of one captcha flow.
package com.geetest.sdk;

public abstract class GT3Listener {
    public void onDialogReady(String duration) {
    }

    public abstract void onReceiveCaptchaCode(int code);

    public abstract void onDialogResult(String result);

    public abstract void onStatistics(String result);

    public abstract void onClosed(int num);

    public abstract void onSuccess(String result);

    public abstract void onFailed(GT3ErrorBean errorBean);

    public void onButtonClick() {
    }
}
