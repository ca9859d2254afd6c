package app.permission;

import android.app.Activity;

import permission.PermissionHelper;

/**
 * Runs PermissionRequests: asks for the request's permissions (through PermissionHelper) and
 * tells its callback when they are granted; a refusal is not reported.
 */
public final class PermissionManager {

    public interface Callback {
        void onGranted();
    }

    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void request(Activity activity, final PermissionRequest request) {
        new PermissionHelper(activity).permissions(request.permissions()).subscribe(new PermissionHelper.Callback() {
            @Override
            public void onResult(Boolean granted) {
                if (granted && request.callback != null) {
                    request.callback.onGranted();
                }
            }
        });
    }
}
