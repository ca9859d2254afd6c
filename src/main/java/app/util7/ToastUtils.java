/*
 * Shows toasts from any thread by moving to the main thread through ThreadUtils. It then uses
 * CustomToast when SystemToast reports itself disabled, and SystemToast otherwise.
 */
package app.util7;

import android.widget.Toast;

import app.toast.CustomToast;
import app.toast.SystemToast;

public final class ToastUtils {

    public static final void showShortToast(final CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static final void showToast(final CharSequence text, final int duration) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the runnable, so it reflects the state when the toast is
                // shown, not when it was requested.
                if (SystemToast.isDisabled()) {
                    CustomToast.makeText(AppContext.getAppContext(), text, duration).show();
                } else {
                    SystemToast.show(text, duration);
                }
            }
        });
    }

    public static final void showToastResId(final int resId, final int duration) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (SystemToast.isDisabled()) {
                    CustomToast.makeTextFromRes(AppContext.getAppContext(), resId, duration).show();
                } else {
                    // The system path takes text, so the resource id is resolved here with
                    // ResourceUtils, while CustomToast takes the id directly.
                    SystemToast.show(ResourceUtils.getString(resId), duration);
                }
            }
        });
    }
}
