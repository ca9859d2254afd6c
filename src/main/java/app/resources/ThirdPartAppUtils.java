/*
 * Launches another installed app by package name off the main thread and reports the outcome
 * through a LaunchCallback on the main thread. startApp queues doStartApp on a background
 * executor; doStartApp validates its arguments, resolves a launch intent, optionally falls back to
 * the first installed non-system package whose name starts with the given string, and starts it.
 * Each call posts exactly one callback: onLaunched, onIntentMissing, or onError with a reason.
 */
package app.resources;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.LogFacade;
import app.util7.ThreadUtils;

import java.util.List;

import sg.bigo.core.task.AppExecutors;
import sg.bigo.core.task.TaskType;

/**
 * 用于启动第三方应用的工具类
 */

public class ThirdPartAppUtils {

    public static String TAG = "StartThirdPartAppUtils";

    /**
     * This class posts every call to these methods through ThreadUtils.runOnMainThread.
     */
    public interface LaunchCallback {

        void onLaunched();

        void onError(String errMsg);

        /**
         * Called when neither the exact package nor an allowed prefix match has a launch intent;
         * no onError follows it.
         */
        void onIntentMissing();
    }

    public static void startApp(Context context, @NonNull String packageName, boolean isMatchSuffix, LaunchCallback cb) {
        // Returns at once; package lookups and the launch run on a background task.
        AppExecutors.get().execute(TaskType.BACKGROUND, () -> doStartApp(context, cb, packageName, isMatchSuffix));
    }

    public static void doStartApp(Context context, LaunchCallback cb, String packageName, boolean isMatchSuffix) {

        if (context == null) {
            ThreadUtils.runOnMainThread(() -> notifyContextNull(cb));
            return;
        }

        if (TextUtils.isEmpty(packageName)) {
            ThreadUtils.runOnMainThread(() -> notifyPackageNameNull(cb));
            return;
        }

        LogFacade.info("StartThirdPartAppUtils", "start package : " + packageName);

        String error;

        PackageManager pkgMng = context.getPackageManager();
        if (pkgMng != null) {

            Intent intent = pkgMng.getLaunchIntentForPackage(packageName);

            // The fallback is used only when requested: e.g. com.example.app can match an
            // installed com.example.app.lite.
            if (intent == null && isMatchSuffix) {

                String matchPack = findInstalledPackageByPrefix(packageName, pkgMng);
                if (!TextUtils.isEmpty(matchPack)) {
                    intent = pkgMng.getLaunchIntentForPackage(matchPack);
                }
            }

            if (intent != null) {
                try {
                    // Any exception thrown while starting is turned into the onError message below
                    // instead of propagating to the executor.
                    context.startActivity(intent);
                    LogFacade.info("StartThirdPartAppUtils", "start app  suc, start" + packageName);
                    ThreadUtils.runOnMainThread(cb::onLaunched);
                    return;
                } catch (Exception e) {
                    error = "start app failed, reason:" + e.getMessage();
                    LogFacade.error("StartThirdPartAppUtils", error);
                }
            } else {
                // A missing intent reports onIntentMissing and returns, so the shared error path
                // below is not reached.
                ThreadUtils.runOnMainThread(cb::onIntentMissing);
                error = "start app failed, reason:intent is null";
                LogFacade.error("StartThirdPartAppUtils", error);
                return;
            }

        } else {
            error = "start app failed, reason:pkg is null or param is empty";
            LogFacade.error("StartThirdPartAppUtils", error);
        }
        String finalErrMsg = error;
        ThreadUtils.runOnMainThread(() -> notifyError(cb, finalErrMsg));
    }

    public static void notifyContextNull(LaunchCallback cb) {
        cb.onError("context is null");
    }

    public static void notifyPackageNameNull(LaunchCallback cb) {
        cb.onError("package name is null");
    }

    public static void notifyError(LaunchCallback cb, String error) {
        cb.onError(error);
    }

    /**
     * Scans installed packages in the order the package manager lists them and returns the first
     * non-system one with a loadable icon whose name starts with packPrefix; returns null for a
     * null manager, an empty prefix, no match, or any exception while scanning.
     */
    @Nullable
    public static String findInstalledPackageByPrefix(String packPrefix, PackageManager pkgManager) {

        if (pkgManager == null || TextUtils.isEmpty(packPrefix)) {
            return null;
        }
        try {
            List<PackageInfo> list = pkgManager.getInstalledPackages(0);
            if (list == null) {
                return null;
            }

            for (int i = 0; i < list.size(); i++) {
                PackageInfo pi = list.get(i);
                ApplicationInfo appInfo = pi.applicationInfo;
                // System apps are skipped by this flag test, and user apps whose icon loads as
                // null are skipped too.
                if ((appInfo.flags & appInfo.FLAG_SYSTEM) == 0) {
                    if (appInfo.loadIcon(pkgManager) == null) {
                        continue;
                    }
                } else {
                    continue;
                }

                LogFacade.debug("StartThirdPartAppUtils", "get packageInfo : " + pi.packageName);
                String packageName = pi.packageName;
                if (packageName.startsWith(packPrefix)) {
                    LogFacade.debug("StartThirdPartAppUtils", "get match package , return name : " + packageName);
                    return packageName;
                }
            }

        } catch (Exception e) {
            LogFacade.error("StartThirdPartAppUtils", "get app info fail");
            return null;
        }

        return null;
    }
}
