/*
 * Supplies device and environment facts to the EnvironmentInfoProvider contract. Some values come
 * straight from Android: SDK level, model and locale. The client IP is read and written through
 * static LbsLinkdFactory calls. The rest are read from the wrapped EnvironmentSource, with an
 * empty string when that source is null. getLanguageCode turns the current locale's language into
 * a small numeric code, and because it is static other code can call it without an adapter.
 */
package app.evnerel;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import app.linkd3.LbsLinkdFactory;

import ch.DefaultConfig;

import sg.bigo.evnerel.EnvironmentInfoProvider;

import titan.DeviceInfo;
import titan.EnvironmentSource;

public class EnvironmentInfoAdapter extends EnvironmentInfoProvider {
    private Context context;
    private EnvironmentSource environmentInfo;

    /**
     * The context is used only for the language lookup. A null environmentInfo is allowed and
     * makes the string getters return empty strings.
     */
    public EnvironmentInfoAdapter(Context context, EnvironmentSource environmentInfo){
        this.context = context;
        this.environmentInfo = environmentInfo;
    }

    @Override
    public byte getDisplayType() {
        // Always reports display type 0.
        return (byte) 0;
    }

    @Override
    public short getClientOsVer() {
        // The SDK level fits in a short, so the cast keeps its value; for example, 33 stays 33.
        return (short) Build.VERSION.SDK_INT;
    }

    @Override
    public int getClientIp() {
        // Reads the client IP from the static LbsLinkdFactory, not from this adapter's state.
        return LbsLinkdFactory.getClientIp();
    }

    @Override
    public void updateClientIp(int ip) {
        // Stores nothing locally; the IP is handed to LbsLinkdFactory together with a true flag.
        LbsLinkdFactory.setClientIp(ip, true);
    }

    @Override
    public String getChannel() {
        // The same source object is cast to DeviceInfo here and to DefaultConfig in getDeviceID
        // and getCountryCode. A non-null source must therefore be both types, or these casts throw
        // ClassCastException.
        return (environmentInfo != null) ? ((DeviceInfo) environmentInfo).getChannel() : "";
    }

    @Override
    public String getDeviceID() {
        // Falls back to an empty string, not null, when no source was given.
        return (environmentInfo != null) ? ((DefaultConfig) environmentInfo).getDeviceId() : "";
    }

    @Override
    public String getDevName() {
        // Build.MODEL is the device model name that Android reports.
        return Build.MODEL;
    }

    @Override
    public short getLang() {
        // Computed on each call from the context's current configuration rather than cached.
        return getLanguageCode(context);
    }

    @Override
    public String getMCC() {
        // MCC and MNC are read as strings from the DeviceInfo view of the source; a null source
        // gives empty strings.
        return (environmentInfo != null) ? ((DeviceInfo) environmentInfo).getMcc() : "";
    }

    @Override
    public String getMNC() {
        return (environmentInfo != null) ? ((DeviceInfo) environmentInfo).getMnc() : "";
    }

    @Override
    public String getCountryCode() {
        // Read through the DefaultConfig view, like the device ID.
        return (environmentInfo != null) ? ((DefaultConfig) environmentInfo).getCountryCode() : "";
    }

    // 语言代码映射，未知语言默认为英语(2)
    public static short getLanguageCode(Context context) {
        // Without resources there is no locale to inspect, so the method returns 2 early.
        Resources resources = context.getResources();
        if (resources == null) {
            return (short) 2;
        }
        Configuration configuration = resources.getConfiguration();
        // Only the language part of the primary locale counts; region and script are ignored, so
        // zh-CN and zh-TW both give 1.
        String language = configuration.locale.getLanguage();
        // Starts at 2, so a language that matches none of the branches below, such as xx, leaves
        // the result at 2.
        int languageCode = 2;
        // An empty or null language string also yields 2 before any comparison runs.
        if (TextUtils.isEmpty(language)) {
            languageCode = 2;
        } else if (language.equalsIgnoreCase(Locale.CHINESE.getLanguage())) {
            languageCode = 1;
        } else if (language.equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
            languageCode = 2;
        } else if (language.equalsIgnoreCase(Locale.GERMAN.getLanguage())) {
            languageCode = 3;
        } else if (language.equalsIgnoreCase(Locale.FRENCH.getLanguage())) {
            languageCode = 4;
        } else if (language.equalsIgnoreCase(Locale.JAPANESE.getLanguage())) {
            languageCode = 5;
        } else if (language.equalsIgnoreCase("ru")) {
            languageCode = 6;
        } else if (language.equalsIgnoreCase("es")) {
            languageCode = 7;
        } else if (language.equalsIgnoreCase("pt")) {
            languageCode = 8;
        } else if (language.equalsIgnoreCase(Locale.KOREAN.getLanguage())) {
            languageCode = 9;
        } else if (language.equalsIgnoreCase("ar")) {
            languageCode = 10;
        } else if (language.equalsIgnoreCase("af")) {
            languageCode = 11;
        } else if (language.equalsIgnoreCase("sq")) {
            languageCode = 12;
        } else if (language.equalsIgnoreCase("hy")) {
            languageCode = 13;
        } else if (language.equalsIgnoreCase("eu")) {
            languageCode = 14;
        } else if (language.equalsIgnoreCase("bn")) {
            languageCode = 15;
        } else if (language.equalsIgnoreCase("bs")) {
            languageCode = 16;
        } else if (language.equalsIgnoreCase("bg")) {
            languageCode = 17;
        } else if (language.equalsIgnoreCase("ca")) {
            languageCode = 18;
        } else if (language.equalsIgnoreCase("hr")) {
            languageCode = 19;
        } else if (language.equalsIgnoreCase("cs")) {
            languageCode = 20;
        } else if (language.equalsIgnoreCase("da")) {
            languageCode = 21;
        } else if (language.equalsIgnoreCase("prs")) {
            languageCode = 22;
        } else if (language.equalsIgnoreCase("nl")) {
            languageCode = 23;
        } else if (language.equalsIgnoreCase("et")) {
            languageCode = 24;
        } else if (language.equalsIgnoreCase("fil")) {
            languageCode = 25;
        } else if (language.equalsIgnoreCase("fi")) {
            languageCode = 26;
        } else if (language.equalsIgnoreCase("gl")) {
            languageCode = 27;
        } else if (language.equalsIgnoreCase("ka")) {
            languageCode = 28;
        } else if (language.equalsIgnoreCase("el")) {
            languageCode = 29;
        } else if (language.equalsIgnoreCase("gu")) {
            languageCode = 30;
        } else if (language.equalsIgnoreCase("he") || language.equalsIgnoreCase("iw")) {
            languageCode = 31;
        } else if (language.equalsIgnoreCase("hi")) {
            languageCode = 32;
        } else if (language.equalsIgnoreCase("hu")) {
            languageCode = 33;
        } else if (language.equalsIgnoreCase("is")) {
            languageCode = 34;
        } else if (language.equalsIgnoreCase("id") || language.equalsIgnoreCase("in")) {
            languageCode = 35;
        } else if (language.equalsIgnoreCase("zu")) {
            languageCode = 36;
        } else if (language.equalsIgnoreCase("it")) {
            languageCode = 37;
        } else if (language.equalsIgnoreCase("kn")) {
            languageCode = 38;
        } else if (language.equalsIgnoreCase("kk")) {
            languageCode = 39;
        } else if (language.equalsIgnoreCase("km")) {
            languageCode = 40;
        } else if (language.equalsIgnoreCase("sw")) {
            languageCode = 41;
        } else if (language.equalsIgnoreCase("kow")) {
            languageCode = 42;
        } else if (language.equalsIgnoreCase("lv")) {
            languageCode = 43;
        } else if (language.equalsIgnoreCase("ln")) {
            languageCode = 44;
        } else if (language.equalsIgnoreCase("lt")) {
            languageCode = 45;
        } else if (language.equalsIgnoreCase("lb")) {
            languageCode = 46;
        } else if (language.equalsIgnoreCase("ms")) {
            languageCode = 47;
        } else if (language.equalsIgnoreCase("mr")) {
            languageCode = 48;
        } else if (language.equalsIgnoreCase("ne")) {
            languageCode = 49;
        } else if (language.equalsIgnoreCase("no")) {
            languageCode = 50;
        } else if (language.equalsIgnoreCase("or")) {
            languageCode = 51;
        } else if (language.equalsIgnoreCase("fa")) {
            languageCode = 52;
        } else if (language.equalsIgnoreCase("pa")) {
            languageCode = 54;
        } else if (language.equalsIgnoreCase("pi")) {
            languageCode = 53;
        } else if (language.equalsIgnoreCase("ro")) {
            languageCode = 55;
        } else if (language.equalsIgnoreCase("sr")) {
            languageCode = 56;
        } else if (language.equalsIgnoreCase("sk")) {
            languageCode = 57;
        } else if (language.equalsIgnoreCase("sl")) {
            languageCode = 58;
        } else if (language.equalsIgnoreCase("sv")) {
            languageCode = 59;
        } else if (language.equalsIgnoreCase("ta")) {
            languageCode = 60;
        } else if (language.equalsIgnoreCase("te")) {
            languageCode = 61;
        } else if (language.equalsIgnoreCase("th")) {
            languageCode = 62;
        } else if (language.equalsIgnoreCase("tr")) {
            languageCode = 63;
        } else if (language.equalsIgnoreCase("uk")) {
            languageCode = 64;
        } else if (language.equalsIgnoreCase("vi")) {
            languageCode = 65;
        }
        // Every assigned code lies between 1 and 65, so narrowing to short never changes it.
        return (short) languageCode;
    }
}
