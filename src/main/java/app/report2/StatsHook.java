package app.report2;

import android.content.Context;

import java.util.Map;

/**
 * A stats SDK that the configuration may name to take over (BaseSdkConfig.getStatsHook): while one
 * is set, StatsSdk hands each of these calls to it instead of reporting itself.
 */
public interface StatsHook {
    void onPageResume(String stayPlace);

    void onPause();

    void refreshSession();

    int getAppState();

    void reportLogin(Context context, String loginType);

    void reportRegister(Context context, String registerType);

    void reportInstall(Context context);

    void reportDaily(Context context);

    void reportEventDefer(String eventId, Map<String, String> events);

    void reportEventDeferWithPriority(String eventId, Map<String, String> events, boolean isHighPriority);

    void reportGeneralEventDefer(String eventId, Map<String, String> events, boolean isHighPriority, int type);

    void reportEventImmediately(String eventId, Map<String, String> events);

    void reportGeneralEventImmediately(String eventId, Map<String, String> events, int type);

    void setLogExtra(Map<String, String> extraInfo, boolean append);

    void setLogExtraWithCallback(Map<String, String> extraInfo, boolean append, ReportCallback callback);

    void onLogoutOrKickoff();

    void onAppForegroundChanged(boolean isForeground);
}
