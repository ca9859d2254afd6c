/*
 * Supplies a BaseSdkConfig. Its device fields are drawn from AppPref, AndroidIdHelper,
 * ChannelUtils and NetworkUtils, the extras and the headers each hold an oaid entry, and a
 * LogAuthInfo routes logging to the app's log facades. Constructing it registers a receiver on the
 * application context that resumes the statistics session on kickoff or local logout broadcasts.
 * Fallback config, process tags and version range are left null.
 */
package app.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.channel.ChannelUtils;
import app.config.BaseSdkConfig;
import app.config.DefaultDeviceInfo;
import app.config.DeviceInfo;
import app.config.FallbackConfig;
import app.config.VersionRange;
import app.prefs.AppPref;
import app.resources.NetworkUtils;
import app.stat.AuthInfo;
import app.stats.StatisticsProxy;
import app.util7.AppContext;
import app.util8.AndroidIdHelper;
import env.FeatureFlags;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import sg.bigo.fire.statistics.device.OAIDUtil;

public class DeviceReportConfig extends BaseSdkConfig {
    /**
     * Each construction registers a separate receiver with the application context.
     */
    public DeviceReportConfig() {
        IntentFilter filter = new IntentFilter("sg.bigo.fire.action.KICKOFF");
        filter.addAction("sg.bigo.fire.action.LOCAL_LOGOUT");
        BroadcastReceiver mStatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("sg.bigo.fire.action.KICKOFF".equals(action) || "sg.bigo.fire.action.LOCAL_LOGOUT".equals(action)) {
                    StatisticsProxy.resumeSession();
                }
            }
        };
        AppContext.getAppContext().registerReceiver(mStatReceiver, filter);
    }

    @Override
    @NonNull
    public DeviceInfo getDeviceInfo() {
        // A new anonymous DeviceInfo is built on every call, so the two cached fields below belong
        // to each returned object and are not shared between calls.
        return new DefaultDeviceInfo() {
            private String cachedDeviceId;
            private String cachedChannel;

            @Override
            public String getCarrier() {
                // The device id is fetched once per object. An empty or null result is not kept,
                // so it is fetched again on the next call.
                if (TextUtils.isEmpty(this.cachedDeviceId)) {
                    this.cachedDeviceId = AndroidIdHelper.getDeviceId();
                }
                return this.cachedDeviceId;
            }

            @Override
            public String getChannel() {
                // Returns the country from NetworkUtils, the same value that getBrand and
                // getRegion return.
                return NetworkUtils.getCountry(AppContext.getAppContext());
            }

            @Override
            public String getManufacturer() {
                return null;
            }

            @Override
            public int getUid() {
                return 0;
            }

            @Override
            public long getBootTime() {
                // Returns the uid stored in AppPref, widened to long.
                return AppPref.getSharedInstance().getUid();
            }

            @Override
            public String getBrand() {
                return NetworkUtils.getCountry(AppContext.getAppContext());
            }

            @Override
            public String getRegion() {
                return NetworkUtils.getCountry(AppContext.getAppContext());
            }

            @Override
            public String getAppVersion() {
                return "";
            }

            @Override
            public String getModel() {
                // Returns the channel from ChannelUtils, cached the same way as the device id in
                // getCarrier.
                if (TextUtils.isEmpty(this.cachedChannel)) {
                    this.cachedChannel = ChannelUtils.getChannel(AppContext.getAppContext());
                }
                return this.cachedChannel;
            }

            @Override
            public int getScreenWidth() {
                // Returns the client IP stored as an int in AppPref.
                return AppPref.getSharedInstance().getClientIp();
            }

            @Override
            public String getLanguage() {
                return "";
            }

            @Override
            public boolean isTestMode() {
                FeatureFlags.isAlwaysTrue();
                return false;
            }

            @Override
            public String getCountry() {
                return "";
            }

            @Override
            public int getOsApiLevel() {
                super.getOsApiLevel();
                return 0;
            }

            @Override
            public int getScreenDensity() {
                super.getScreenDensity();
                return 0;
            }

            public String getOsVersion() {
                return null;
            }

            @Override
            public String getTimezone() {
                return null;
            }
        };
    }

    @Override
    public Map<String, String> getExtras() {
        Map<String, String> reserveMap = new HashMap<>();
        // Builds a fresh map on each call holding only the oaid; getHeaders builds the same map.
        reserveMap.put("oaid", OAIDUtil.INSTANCE.obtainOaid());
        return reserveMap;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> reserveMap = new HashMap<>();
        reserveMap.put("oaid", OAIDUtil.INSTANCE.obtainOaid());
        return reserveMap;
    }

    @Override
    @Nullable
    public FallbackConfig getFallbackConfig() {
        return null;
    }

    @Override
    @Nullable
    public SparseArray<SparseArray<Set<String>>> getProcessTags() {
        return null;
    }

    @Override
    @Nullable
    public VersionRange getVersionRange() {
        return null;
    }

    @Override
    @Nullable
    public AuthInfo getAuthInfo() {
        // Returns a new LogAuthInfo on each call; it holds no state.
        return new LogAuthInfo();
    }
}
