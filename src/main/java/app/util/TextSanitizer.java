package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * What the risk SDK's reports carry about text and the installed app: typed text keeps only its
 * shape (letters become a/A, digits 0, the rest stays), plus the device's Android id, screen size,
 * the app's signing digest, installer and install and update times.
 */
public final class TextSanitizer {

    public static String sanitize(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c)) {
                sb.append('0');
            } else if (Character.isLetter(c)) {
                sb.append(Character.isUpperCase(c) ? 'A' : 'a');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @SuppressLint("HardwareIds")
    public static String getAid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /** "width*height" in pixels. */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** SHA-256 hex of the app's first signing certificate; "" when there is none. */
    @SuppressWarnings("deprecation")
    public static String getAppDigest(Context context) {
        PackageInfo info = packageInfo(context, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The package that installed the app; "" when it was not installed by a store. */
    @SuppressWarnings("deprecation")
    public static String getInstaller(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null ? installer : "";
    }

    public static long getInstallTime(Context context) {
        PackageInfo info = packageInfo(context, 0);
        return info != null ? info.firstInstallTime : 0L;
    }

    public static long getUpdateTime(Context context) {
        PackageInfo info = packageInfo(context, 0);
        return info != null ? info.lastUpdateTime : 0L;
    }

    private static PackageInfo packageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
