/*
 * Handles the server's answer to a version check. It always records the latest version code, URL
 * and name in preferences. It then decides what to show only if this callback still holds the
 * pending check, meaning the manager's check state flips from 1 to 0. Below the server's minimum
 * version, a one-button dialog starts a download and opens UpdateProgressActivity. Otherwise a
 * two-button dialog starts a background download, and a check from home shows it at most once per
 * calendar day. When no newer version exists or the request fails, a toast appears only for checks
 * not started from home.
 */
package sg.bigo.fire.versionupdate;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.protocol.HelloCheckVersionRes;

import app.prefs.AppPref;

import linkd.RequestCallback;

import kotlin.Unit;

import app.util7.ResourceUtils;

import app.util7.AppContext;

import app.config4.AppInfo;

import app.resources.ToastUtil;

import app.log.LogFacade;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.dialog.CommonDialog;
import sg.bigo.fire.versionupdate.model.AppVersion;

public class UpdateCheckCallback extends RequestCallback<HelloCheckVersionRes> {
    private final UpdateManager manager;

    /**
     * True for the automatic check from the home screen, which suppresses the "up to date" and
     * error toasts and limits the optional dialog to once per day.
     */
    private final boolean isFromHome;

    public UpdateCheckCallback(UpdateManager manager, boolean isFromHome) {
        this.manager = manager;
        this.isFromHome = isFromHome;
    }

    @Override
    public void onResponse(HelloCheckVersionRes res) {
        LogFacade.info("UpdateManager", "checkVersion res : " + res);
        if (res == null) {
            return;
        }
        AppVersion appVersion = new AppVersion();
        appVersion.covertAppversion(res);

        // These prefs are written before the check-state test, so the latest server version is
        // recorded even when this callback ends up showing nothing.
        AppPref.getSharedInstance().setLatestVersionOnServer(appVersion.getVersionCode());
        AppPref.getSharedInstance().setLatestVersionUrl(appVersion.getUrl());
        AppPref.getSharedInstance().setLatestVersionName(appVersion.getVersionName());

        // getAndSet consumes the pending check atomically, so only a callback that finds 1
        // continues. Either way the state is left at 0, which lets checkVersion start a new
        // request.
        if (manager.checkState.getAndSet(0) != 1) {
            return;
        }
        String hint = appVersion.getExplain();
        // A missing explanation becomes an empty message instead of passing null to Html.fromHtml.
        if (hint == null){
            hint = "";
        }
        final int currentVersion = AppInfo.getVersionCode();
        // A null top activity passes the cast; the dialogs below are then built but not shown.
        final FragmentActivity activity = (FragmentActivity) AppContext.getTopActivity();
        if (currentVersion < appVersion.getVersionCode()) {
            // Below the minimum the update is forced: there is no negative button, and
            // setDismissAfterClick(false) keeps the dialog open after the click. For example,
            // installed 90, minimum 95 and latest 100 land here, while installed 96 takes the
            // optional branch.
            if (currentVersion < appVersion.getMiniVersionCode()){
                CommonDialog.Builder builder = new CommonDialog.Builder();
                builder.setTitle(ResourceUtils.getString(R.string.qm));
                builder.setMessage(Html.fromHtml(hint));
                builder.setMessageGravity(Gravity.START);
                builder.setPositiveText(ResourceUtils.getString(R.string.vv));
                builder.setDismissAfterClick(false);
                builder.setOnPositive(() -> downloadNewVersion(appVersion, activity));
                if (activity != null)
                    builder.build().show(activity.getSupportFragmentManager(), "Update Dialog");
            }else{
                if (isFromHome){
                    // This compares calendar dates, not 24-hour windows, so checks at 23:50 and at
                    // 00:10 the next day differ and the dialog shows again. The timestamp is saved
                    // before the dialog is built, even if no activity is available to show it.
                    final String record_text = DateFormat.format("yyyy-MM-dd", AppPref.getSharedInstance().getClientCheckMillis()).toString();
                    String now_text = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
                    if (TextUtils.equals(record_text, now_text)) {
                        return;
                    }
                    AppPref.getSharedInstance().setClientCheckMillis(System.currentTimeMillis());
                }
                CommonDialog.Builder builder = new CommonDialog.Builder();
                builder.setTitle(ResourceUtils.getString(R.string.qm));
                builder.setMessage(Html.fromHtml(hint));
                builder.setMessageGravity(Gravity.START);
                builder.setPositiveText(ResourceUtils.getString(R.string.vv));
                builder.setNegativeText(ResourceUtils.getString(R.string.vu));
                builder.setOnPositive(() -> downloadSilently(appVersion, activity));
                if (activity != null)
                    builder.build().show(activity.getSupportFragmentManager(), "Update Dialog");
            }
        } else {
            // This is also reached when the installed version equals the server's.
            if (!isFromHome) {
                ToastUtil.showToastResWithDuration(R.string.v2, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * The method returns Unit because the positive-click handler takes a Kotlin function.
     * handleNewVersion returns true only when it called startDownload, so the progress screen
     * opens only for a new download, and an already valid APK is installed directly by
     * handleNewVersion.
     */
    private Unit downloadNewVersion(AppVersion appVersion, FragmentActivity activity){
        LogFacade.info("UpdateManager", "download the new version: appVersion = "+ appVersion );

        if (manager.handleNewVersion(activity, appVersion)){
            if (activity != null) {
                LogFacade.info("UpdateManager", "start UpdateProgressActivity");
                Intent intent = new Intent(activity, UpdateProgressActivity.class);

                activity.startActivity(intent);
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * The trigger is the same as downloadNewVersion, but a long toast is shown instead of the
     * progress screen, so the download continues in the background with its notification.
     */
    private Unit downloadSilently(AppVersion appVersion, FragmentActivity activity){
        LogFacade.info("UpdateManager", "download the new version: appVersion = "+ appVersion );

        if (manager.handleNewVersion(activity, appVersion)){
            ToastUtil.showToastResWithDuration(R.string.fy, Toast.LENGTH_LONG);
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onError(int res) {
        LogFacade.error("UpdateManager", "checkVersion onerror " + res);
        // Resets the pending check just as onResponse does, so a later checkVersion call is not
        // blocked.
        if (manager.checkState.getAndSet(0) != 1) {
            return;
        }
        if (!isFromHome) {
            ToastUtil.showToastResWithDuration(R.string.kj, Toast.LENGTH_SHORT);
        }
    }
}
