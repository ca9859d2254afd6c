package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks the user for runtime permissions on behalf of an activity (PermissionUtils.newPermissionHelper):
 * name them (permissions/permission/addPermission, or request(String...)), then request or
 * subscribe with a callback that hears true when all of them are granted. Ones already granted
 * are not asked again; the system dialog goes through the activity's result registry.
 */
public final class PermissionHelper {

    /** Hears whether every named permission is granted. */
    public interface Callback {
        void onResult(Boolean granted);
    }

    private static final AtomicInteger sRequestSeq = new AtomicInteger();

    private final Activity activity;
    private final Set<String> permissions = new LinkedHashSet<>();

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public PermissionHelper permissions(String... names) {
        for (String name : names) {
            permissions.add(name);
        }
        return this;
    }

    public PermissionHelper permission(String name) {
        return permissions(name);
    }

    public PermissionHelper addPermission(String name) {
        return permissions(name);
    }

    public PermissionHelper request(String... names) {
        return permissions(names);
    }

    public PermissionHelper requestPermission(String name) {
        return permissions(name);
    }

    public void request(Callback callback) {
        subscribe(callback);
    }

    public void subscribe(final Callback callback) {
        final ArrayList<String> missing = new ArrayList<>();
        for (String name : permissions) {
            if (activity == null || ContextCompat.checkSelfPermission(activity, name) != PackageManager.PERMISSION_GRANTED) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            callback.onResult(true);
            return;
        }
        if (!(activity instanceof ComponentActivity) || activity.isFinishing()) {
            // Without a result registry the answer can't come back here.
            callback.onResult(false);
            return;
        }
        @SuppressWarnings("unchecked")
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "permission.PermissionHelper#" + sRequestSeq.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    launcher[0].unregister();
                    boolean all = true;
                    for (String name : missing) {
                        Boolean granted = result.get(name);
                        all &= granted != null && granted;
                    }
                    callback.onResult(all);
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }
}
