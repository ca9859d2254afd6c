package app.permission;

import android.Manifest;
import android.app.Activity;

/**
 * One permission request for PermissionManager: the activity that asks, its request code and the
 * callback that hears a grant. Request code 1005 asks for writing to shared storage (saving an
 * image), the only kind the app makes this way.
 */
public final class PermissionRequest {

    public final Activity activity;
    public final int requestCode;
    public final PermissionManager.Callback callback;

    PermissionRequest(Builder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        callback = builder.callback;
    }

    String[] permissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static final class Builder {
        private final Activity activity;
        private final int requestCode;
        private PermissionManager.Callback callback;

        public Builder(Activity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
        }

        public Builder setCallback(PermissionManager.Callback callback) {
            this.callback = callback;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
