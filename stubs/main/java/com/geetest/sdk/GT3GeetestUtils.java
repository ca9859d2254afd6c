// Stand-in for the geetest GT3 captcha SDK (com.geetest.sdk.GT3GeetestUtils), which no registry
// serves. The captcha service is not rebuilt: in custom flow the app fetches the challenge (api1)
// from its own server on onButtonClick and hands it over in GT3ConfigBean.api1Json; getGeetest()
// then shows a plain dialog with that challenge where the user types the answer. The answer goes
// back as the dialog result (geetest_challenge / geetest_validate / geetest_seccode) for the
// app's server to check; closing the dialog reports onClosed. No challenge means onFailed.
package com.geetest.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

public class GT3GeetestUtils {
    private final Context context;
    private GT3ConfigBean config;
    private AlertDialog dialog;

    public GT3GeetestUtils(Context context) {
        this.context = context;
    }

    public void init(GT3ConfigBean config) {
        this.config = config;
    }

    /** Custom flow: the app is asked for the challenge first. */
    public void startCustomFlow() {
        config.getListener().onButtonClick();
    }

    public void getGeetest() {
        GT3Listener listener = config.getListener();
        JSONObject api1 = config.getApi1Json();
        String challenge = api1 == null ? "" : api1.optString("challenge");
        if (api1 == null || challenge.isEmpty()) {
            listener.onFailed(new GT3ErrorBean("-1", "no captcha challenge"));
            return;
        }
        final EditText answer = new EditText(context);
        answer.setId(android.R.id.input);
        dialog = new AlertDialog.Builder(context)
                .setTitle(challenge)
                .setView(answer)
                .setPositiveButton("验证", (d, which) -> {
                    String validate = answer.getText().toString();
                    JSONObject result = new JSONObject();
                    try {
                        result.put("geetest_challenge", challenge);
                        result.put("geetest_validate", validate);
                        result.put("geetest_seccode", validate);
                    } catch (JSONException e) {
                        listener.onFailed(new GT3ErrorBean("-2", e.getMessage()));
                        return;
                    }
                    listener.onDialogResult(result.toString());
                    listener.onSuccess(result.toString());
                })
                .setOnCancelListener(d -> listener.onClosed(1))
                .setNegativeButton("取消", (d, which) -> listener.onClosed(1))
                .create();
        dialog.setCanceledOnTouchOutside(config.isCanceledOnTouchOutside());
        dialog.show();
        listener.onDialogReady("0");
    }

    public void dismissGeetestDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public void destory() {
        dismissGeetestDialog();
        config = null;
    }
}
