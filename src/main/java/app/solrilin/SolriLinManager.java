/*
 * Connects ReportManager to the app and caches two 0/1 verdicts it gives. initSdk fills a
 * ServiceConfig.Builder with a native library loader, a delayed background executor, a token
 * provider, device fields and fixed check flags, and initializes ReportManager with it. It then
 * re-sends tokens on each login-change broadcast and schedules detectEnvironment.
 * detectEnvironment stores both verdicts in fields and in SolriLinPrefs, and getEmulatorStatus
 * reads them back from there. reportLaunch and scheduleReport submit reports with per-day limits
 * kept in prefs, and the shared instance comes from SingletonHolder.
 */
package app.solrilin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.log.LogFacade;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import app.util7.AppContext;
import app.util7.AppInfoUtils;
import app.util7.BroadcastUtils;
import app.util7.NativeLoader2;
import app.util7.NetworkInfoUtils;

import sg.bigo.common.TimeUtils;
import sg.bigo.core.task.AppExecutors;
import sg.bigo.core.task.TaskType;

import app.util8.ChannelInfo;

import app.resources.NetworkUtils;

import app.config.helpers.AntiHelper;
import app.config.helpers.CommonFields;
import app.config.helpers.DelayedExecutor;
import app.config.helpers.HookFlags;
import app.util9.LibraryLoader;
import setup.AntiSdkSetup;
import app.config.helpers.ServiceConfig;
import app.config.helpers.TokenProvider;

import ipc.AppIpcClient;
import app.util.CryptoHelper;
import app.prefs.AppPref;
import app.stats.StatisticsProxy;
import safety.report.ReportManager;
import safety.report.ReportState;
import env.EnvConfig;
import env.FeatureFlags;
import app.channel.ChannelUtils;
import app.config4.AppInfo;
import app.score2.SubmitCallback;

public class SolriLinManager {
    private static final String TAG = "SolriLinUtil";

    /**
     * -1 means not yet known in this process. detectEnvironment sets 0 or 1, and getEmulatorStatus
     * also copies the value stored in prefs into this field.
     */
    public int emulatorStatus = -1;
    /**
     * Uses the same -1/0/1 convention; it is set only by detectEnvironment and persisted through
     * setHookInfo.
     */
    public int hookStatus = -1;

    /**
     * Lets only one detectEnvironment run proceed at a time; overlapping calls return at once
     * instead of waiting.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Filled lazily by getCachedSummary and stays empty until ReportManager returns a non-empty
     * string.
     */
    public String cachedSummary;

    public SolriLinManager() {}

    public static SolriLinManager getInstance() {
        // Always returns the same instance, which is created when SingletonHolder is first loaded.
        return SingletonHolder.getInstance();
    }

    public boolean isEmulatorAsync() {
        //未缓存时异步检测
        return getEmulatorStatus(true) == 1;
    }

    public boolean isEmulatorSync() {
        //未缓存时同步检测
        return getEmulatorStatus(false) == 1;
    }

    /**
     * Lookup order is the in-memory field, then SolriLinPrefs, then a fresh detection. Example: on
     * a first launch both are -1, so with asyn true an IO task is scheduled and -1 is returned; a
     * later call returns the 0 or 1 that the task stored.
     */
    public final int getEmulatorStatus(boolean asyn) {
        if (emulatorStatus != -1) {
            return emulatorStatus;
        }

        emulatorStatus = SolriLinPrefs.getEmulatorInfo();
        if (emulatorStatus != -1) {
            return emulatorStatus;
        }

        if (asyn) {
            scheduleDetection(0);
        } else {
            detectEnvironment();
        }
        return emulatorStatus;
    }

    /**
     * The delay is in milliseconds, and detection runs on the IO executor, off the caller's
     * thread.
     */
    public void scheduleDetection(int delayDetectMS) {
        AppExecutors.get().schedule(TaskType.IO, delayDetectMS, new Runnable() {
            @Override
            public void run() {
                detectEnvironment();
            }
        });
    }

    public final void detectEnvironment() {
        // compareAndSet claims the run atomically; a concurrent call returns without touching
        // either status.
        if (!running.compareAndSet(false, true)) {
            return;
        }

        // isSupported maps to emulatorStatus 1 and isBlocked to hookStatus 1. Both are persisted,
        // so a later process reads emulatorStatus from prefs without detecting again.
        if (ReportManager.getInstance().isSupported()) {
            emulatorStatus = 1;
        } else {
            emulatorStatus = 0;
        }
        SolriLinPrefs.setEmulatorInfo(emulatorStatus);

        if (ReportManager.getInstance().isBlocked()) {
            hookStatus = 1;
        } else {
            hookStatus = 0;
        }
        SolriLinPrefs.setHookInfo(hookStatus);

        LogFacade.info(TAG, "mEmuStatus : " + emulatorStatus + ", mHookStatus : " + hookStatus);
        running.set(false);
    }

    /**
     * ReportManager.init runs before the login receiver and the detection are set up, so both act
     * on a ReportManager that has already been given this configuration.
     */
    public void initSdk() {
        initLibraries();

        ServiceConfig.Builder builder = new ServiceConfig.Builder();
        registerLibraryLoader(builder);
        initDetector(builder);
        setTaskRunner(builder);
        setDeviceInfoProvider(builder);
        setDeviceInfo(builder);
        setFeatureFlags(builder);
        setHookFlags(builder);

        ReportManager.getInstance().init(AppContext.getAppContext(), builder.build());

        try {
            // On each LOGIN_USER_CHANGED broadcast a new TokenProvider is passed to ReportManager.
            // It reads the uid and config bytes when called, so the new user's values are used.
            BroadcastUtils.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // 监听登录态变化
                    ReportManager.getInstance().updateToken(new TokenProvider() {
                        @Override
                        public String getRefreshToken() {
                            // Like the provider from setDeviceInfoProvider, this refresh token
                            // is the current uid as text.
                            return String.valueOf(AppPref.getSharedInstance().getUid());
                        }

                        @Override
                        public String getAccessToken() {
                            byte[] ckb = AppIpcClient.getConfigBytes();
                            if (ckb != null) {
                                return new String(CryptoHelper.getInstance().decode(ckb));
                            }
                            return "";
                        }

                        @Override
                        public int type() {
                            return 3;
                        }
                    });

                }
            }, new IntentFilter("sg.bigo.fire.action.LOGIN_USER_CHANGED"));
        } catch (Exception e) {
            // A failed registration is only logged. The SDK stays initialized and the detection
            // below still runs, but token updates on login change will not arrive.
            LogFacade.error(TAG, "fix npe" + e.getMessage());
        }

        scheduleDetection(0);
    }

    /**
     * Runs before the builder is filled; the two EnvConfig results are discarded.
     */
    public final void initLibraries() {
        EnvConfig.isDisabled();
        EnvConfig.isFlagDisabled();
        ReportState.reset();
    }

    public final void registerLibraryLoader(ServiceConfig.Builder builder) {
        // A null builder returns silently, as it does in every set* helper below.
        if (builder == null) {
            return;
        }
        builder.setLibraryLoader(new LibraryLoader() {
            @Override
            public boolean loadLibrary(String libName) {
                // Throwable is caught so that UnsatisfiedLinkError, which is an Error rather than
                // an Exception, is reported as false instead of crashing the caller.
                try {
                    NativeLoader2.loadLibrary(libName);
                    return true;
                } catch (Throwable t) {
                    LogFacade.error(TAG, "solrilin loadLibrary error! " + t.getMessage());
                    return false;
                }
            }
        });
    }

    /**
     * Adds nothing to the builder; it only calls FeatureFlags.isDisabled and ignores the result.
     */
    public final void initDetector(ServiceConfig.Builder builder) {
        if (builder == null) {
            return;
        }
        FeatureFlags.isDisabled();
    }

    public final void setTaskRunner(ServiceConfig.Builder builder) {
        if (builder == null) {
            return;
        }
        // The SDK's delayed work runs on the app's BACKGROUND executor after delayMs milliseconds.
        builder.setWorkThreadHelper(new DelayedExecutor() {
            @Override
            public void postDelayed(Runnable runnable, long delayMs) throws Throwable {
                 AppExecutors.get().schedule(TaskType.BACKGROUND, delayMs, runnable);
            }
        });
    }

    public final void setDeviceInfoProvider(ServiceConfig.Builder builder) {
        if (builder == null) {
            return;
        }
        builder.setTokenHelper(new TokenProvider() {
            @Override
            public String getRefreshToken() {
                return String.valueOf(AppPref.getSharedInstance().getUid());
            }

            @Override
            public String getAccessToken() {
                // When no config bytes exist the token is "" rather than null. Decoded bytes
                // become text in the platform default charset.
                byte[] ckb = AppIpcClient.getConfigBytes();
                if (ckb != null) {
                    return new String(CryptoHelper.getInstance().decode(ckb));
                }
                return "";
            }

            @Override
            public int type() {
                return 3;
            }
        });
    }

    public final void setDeviceInfo(ServiceConfig.Builder builder) {
        if (builder == null) {
            return;
        }
        // Device id, local IP, version, channel, network extra info, operator, language and
        // country come from app utilities. User agent, IDFA and proxy config are always empty, and
        // app id, platform and client type are fixed values.
        builder.setCommonFieldsHelper(new AntiSdkSetup.CommonFieldsImpl() {
            @Override
            public String getDeviceId() {
                return AppInfo.getDeviceId();
            }

            @Override
            public String getIp() {
                return NetworkUtils.getLocalIp();
            }

            @Override
            public String getUserAgent() {
                return "";
            }

            @Override
            public String getAppId() {
                return String.valueOf(93);
            }

            @Override
            public String getVersionCode() {
                return String.valueOf(AppInfoUtils.getVersionCode());
            }

            @Override
            public String getVersionName() {
                return AppInfoUtils.getVersionName();
            }

            @Override
            public String getChannel() {
                return ChannelUtils.getChannel(AppContext.getAppContext());
            }

            @Override
            public String getNetworkExtraInfo() {
                NetworkInfo networkInfo = NetworkInfoUtils.getActiveNetworkInfo();
                // getExtraInfo can itself return null; only a missing active network maps to "".
                if (networkInfo != null) {
                    return networkInfo.getExtraInfo();
                }
                return "";
            }

            @Override
            public String getOperatorName() {
                return ChannelInfo.getOperatorName();
            }

            @Override
            public String getLanguage() {
                return NetworkUtils.getLanguage(AppContext.getAppContext());
            }

            @Override
            public int getPlatform() {
                //固定值， 0
                return 0;
            }

            @Override
            public String getCountry() {
                return NetworkUtils.getCountry(AppContext.getAppContext());
            }

            @Override
            public int getClientType() {
                //固定值， 0
                return 0;
            }

            @Override
            public String getIdfa() {
                return "";
            }

            @Override
            public String getProxyConfig() {
                return "";
            }
        });
    }

    public final void setFeatureFlags(ServiceConfig.Builder builder) {
        if (builder == null) {
            return;
        }
        // Both checks are always on and debug mode is always off, with no runtime switch.
        builder.setAntiHelper(new AntiSdkSetup.AntiHelperImpl() {
            @Override
            public boolean isEnvCheckEnabled() {
                return true;
            }

            @Override
            public boolean isHookCheckEnabled() {
                return true;
            }

            @Override
            public boolean isDebugMode() {
                return false;
            }
        });
    }

    public final void setHookFlags(ServiceConfig.Builder builder) {
        if (builder == null) {
            return;
        }
        // Always enabled, with no runtime switch.
        builder.setScriptHelper(new HookFlags() {
            @Override
            public boolean isEnabled() {
                return true;
            }
        });
    }

    /**
     * Limits launch reports to five per calendar day, tracked as "millis|count" in SolriLinPrefs.
     * Example: a stored "<today>|4" gives count 4, which is below 5, so the report is sent and
     * "now|5" is stored; a sixth launch that day returns early. A value from an earlier day counts
     * as 0, so the next report stores "now|1".
     */
    public void reportLaunch(Activity activity) {
        if (activity == null) {
            return;
        }
        final int MAX_REPORT_TIMES_PER_DAY = 5;

        String timesStr = SolriLinPrefs.getStartupReport();
        int reportTimes = 0;
        if (!TextUtils.isEmpty(timesStr)) {
            // A value without exactly two parts counts as 0. A non-numeric part makes
            // Long.parseLong or Integer.parseInt throw out of this method.
            String[] timeArray = timesStr.split("\\|");
            if (timeArray != null && timeArray.length == 2) {
                boolean isToday = DateUtils.isToday(Long.parseLong(timeArray[0]));
                if (isToday) {
                    reportTimes = Integer.parseInt(timeArray[1]);
                }
            }
        }

        if (reportTimes >= MAX_REPORT_TIMES_PER_DAY) {
            //防止单个用户模拟器爆炸式上报
            return;
        }

        reportTimes++;
        LogFacade.info(TAG, "anti report：" + reportTimes);

        JSONObject metaData = new JSONObject();
        try {
            metaData.put("event", "launch");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The count is saved right after scheduling rather than on success, so failed submissions
        // still use up the daily quota.
        ReportManager.getInstance().scheduleSubmit(activity.getWindow(), 0, 60 * 1000, metaData, new SubmitCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                LogFacade.error(TAG, "anti report error: " + throwable.getMessage());
            }

            @Override
            public void onSuccess(int resCode, String resMsg, int score) {
                LogFacade.info(TAG, "anti report success, code=" + resCode +", score=" + score +", msg:" + resMsg);
            }
        });

        // The timestamp is rewritten on each report, so "today" is judged from the latest report.
        SolriLinPrefs.setStartupReport(System.currentTimeMillis() + "|" + reportTimes);
    }

    /**
     * Without onceADay every call reports. With it, a report goes out only when TimeUtils.formatCurrentDate()
     * differs from the stored fingerprint (today's date).
     */
    public void scheduleReport(boolean onceADay) {
        boolean report = true;
        if (onceADay) {
            String fingerprint = SolriLinPrefs.getFingerprint();
            String fingerCurrent = TimeUtils.formatCurrentDate();
            if (fingerCurrent.equals(fingerprint)) {
                //已上报过，不再上报
                report = false;
            } else {
                // The fingerprint is saved before the delayed task runs, so if the process dies
                // within the 2000 ms delay, that day's report is skipped.
                SolriLinPrefs.setFingerprint(fingerCurrent);
            }
        }
        if (report) {
            // After 2000 ms on the background executor, this sends event "050101010" with the
            // environment summary under "scanResult".
            AppExecutors.get().schedule(TaskType.BACKGROUND, 2000, new Runnable() {
                @Override
                public void run() {
                    Map<String, String> map = new java.util.HashMap<String, String>();
                    map.put("scanResult", getCachedSummary());
                    StatisticsProxy.reportEvent("050101010", map);
                }
            });
        }
    }

    /**
     * ReportManager is asked again on every call while the value is null or empty; once non-empty
     * it is kept for the life of the process. There is no lock, so two threads may both query.
     */
    public final String getCachedSummary() {
        if (TextUtils.isEmpty(cachedSummary)) {
            cachedSummary = ReportManager.getInstance().getEnvInfo();
        }
        return cachedSummary;
    }

    /**
     * The JVM initializes this holder once, on first access, which makes creating the instance
     * thread-safe without locking.
     */
    public static class SingletonHolder {
        public static final SolriLinManager instance = new SolriLinManager();

        public static SolriLinManager getInstance() {
            return instance;
        }
    }
}
