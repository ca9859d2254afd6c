/*
 * Gathers device-identifying values and small file helpers for an Android app: a backup-guarded
 * file read and write pair, MD5 hex digests, a small XOR-scrambled message file in the app's
 * external files directory, install time, storage sizes, the app's process uid, system properties
 * and a MAC address. System properties are looked up through several sources in turn: reflection,
 * a lazily loaded build.prop, SystemProperty, and finally a getprop child process that
 * watchProcess kills after a timeout. Static fields hold shared cached state: buildProps is filled
 * once under propsLock, while wifiMacAddress and macAddress hold results that getDeviceId and
 * getWifiMacAddress reuse.
 */
package sg.bigo.fire.utils.deviceid;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import app.log.LogFacade;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class DeviceIdUtils {


    /**
     * Guards the one-time load of buildProps in getBuildProperty.
     */
    public static final Object propsLock = new Object();
    /**
     * Null until the first getBuildProperty call; loadBuildProperties returns a Properties object
     * even on failure, so once set it stays non-null.
     */
    public static Properties buildProps = null;
    public static String placeholder = "";
    /**
     * Cached by getWifiMacAddress, which queries WifiManager again only while this is null.
     */
    public static String wifiMacAddress = null;
    /**
     * Cached result of getDeviceId; it is looked up again only while isValidMac rejects it.
     */
    public static String macAddress = null;

    /**
     * Returns null when the file does not exist, otherwise its full contents; any read failure,
     * including zero bytes read, is logged and rethrown as an Exception wrapping the cause.
     */
    public static byte[] readFileLocked(File file) throws Exception {
        FileInputStream is = null;

        // A leftover backup means the last write did not finish; restore it first.
        File backup = getBackupFile(file);
        if (backup.exists()) {
            file.delete();
            backup.renameTo(file);
        }
        if (!file.exists())
            return null;
        try {
            // A length of zero skips the single-read attempt and goes straight to the chunked loop
            // below.
            int size = (int) file.length();
            if (size != 0) {
                byte[] buffer = new byte[size];
                is = new FileInputStream(file);
                // One read call may return fewer bytes than asked, so the buffer is returned only
                // when exactly size bytes arrived.
                if (is.read(buffer) == size) {
                    return buffer;
                }
            }
            // Fall back to reading in chunks when the length is unknown or the single read came up short.
            LogFacade.info("Utils", "readFileLocked length=" + size + ", fileName=" + file.getName());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            is = new FileInputStream(file);
            byte[] bbuf = new byte[1024];
            int read = 0;
            // Copies until end of stream; a 2500-byte file, for example, arrives as reads of 1024,
            // 1024 and 452 bytes.
            while ((read = is.read(bbuf)) != -1) {
                bos.write(bbuf, 0, read);
            }
            byte[] data = bos.toByteArray();
            LogFacade.info("Utils", "readFileLocked data=" + data.length + ", fileName=" + file.getName());
            if (data.length == 0) {
                LogFacade.error("Utils", "read " + file.getName() + " failed, data's length is 0.");
                // This exception is caught just below and wrapped again, so callers see the "read
                // file ... failed" message with this one as its cause.
                throw new Exception("read " + file.getName() + " failed, data's length is 0.");
            }
            return data;
        } catch (Exception ex) {
            LogFacade.errorWithThrowable("Utils", "read file " + file.getPath() + " failed", ex);
            throw new Exception("read file " + file.getPath() + " failed", ex);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogFacade.warnWithThrowable("Utils", "close file " + file.getPath() + " failed", e);
                }
            }
        }
    }


    /**
     * Both readFileLocked and writeFileLocked locate the backup through this path.
     */
    public static File getBackupFile(File file) {
        return new File(file.getPath() + "");
    }


    /**
     * Never throws; failures are only logged, and a partially written file is removed so a later
     * readFileLocked can fall back to the backup.
     */
    public static void writeFileLocked(File file, byte[] data) {
        FileOutputStream out = null;
        File backup = getBackupFile(file);
        // When a backup already exists it is kept as the last complete copy and the current file
        // is deleted instead, so a half-written file never replaces a good backup.
        if (file.exists()) {
            if (!backup.exists()) {
                if (!file.renameTo(backup))
                    LogFacade.error("Utils", "rename locked file failed: " + file.getName());
            } else {
                if (!file.delete())
                    LogFacade.error("Utils", "delete locked file failed: " + file.getName());
            }
        }
        try {
            out = new FileOutputStream(file);
            out.write(data);
            // Forces the bytes to storage before the backup is deleted, so the backup disappears
            // only after the new contents are durable.
            out.getFD().sync();
            if ((backup.exists()) && !backup.delete())
                LogFacade.error("Utils", "delete backup file failed: " + backup.getName());
        } catch (Exception ex) {
            LogFacade.errorWithThrowable("Utils", "write file " + file.getPath() + " failed", ex);
            // Removing the partial file leaves the backup as the only copy, which readFileLocked
            // restores on its next call.
            if ((file.exists()) && !file.delete())
                LogFacade.error("Utils", "delete locked file with exception failed: " + file.getName());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Produces 32 lowercase hex characters for the 16-byte digest; if the digest fails, the error
     * is logged and an empty string is returned.
     */
    public static String md5Hex(byte[] bsrc) {
        StringBuilder strBuilder = new StringBuilder();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bsrc);
            byte[] digest = md5.digest();
            strBuilder.append(toHexString(digest));
        } catch (Exception e) {
            LogFacade.errorWithThrowable("Utils", "", e);
        }
        return strBuilder.toString();
    }


    /**
     * Null input gives null; otherwise the string is encoded with the platform default charset
     * before hashing.
     */
    public static String md5String(String data) {
        if (data == null)
            return null;
        return md5Hex(data.getBytes());
    }


    public static String toHexString(byte[] bytes) {
        StringBuilder strBuilder = new StringBuilder();
        for (byte b : bytes) {
            // Masking turns the signed byte into 0..255, e.g. byte -1 becomes 255 and prints "ff",
            // while 10 prints "a" and gets the leading "0" to become "0a".
            int val = b & 0xff;
            if (val < 0x10) {
                strBuilder.append("0");
            }
            strBuilder.append(Integer.toHexString(val));
        }
        return strBuilder.toString();
    }


    /**
     * Returns the message stored before this call, or null if none could be read; currentMessage
     * is written only when it is non-empty, shorter than 64 characters and differs from the stored
     * one.
     */
    public static String readOrUpdateMessageFile(Context context, String currentMessage) {
        File file;
        String oldMessage = null;
        try {
            // Without mounted external storage nothing is read or written and null is returned.
            if (!Environment.getExternalStorageState().equalsIgnoreCase(
                    Environment.MEDIA_MOUNTED)) {
                return null;
            }
            file = new File(context.getExternalFilesDir(null), "");

            // Only files of 1 to 63 bytes are read; anything else leaves oldMessage null, which
            // also makes any valid currentMessage count as different.
            if (file.exists() && file.isFile() && file.length() > 0 && file.length() < 64) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    byte[] bytes = new byte[(int) file.length()];

                    // Only the byteCount bytes actually read are unscrambled below, though the
                    // String is built from the whole array.
                    int byteCount = inputStream.read(bytes);

                    // The stored message is scrambled with a position-dependent XOR.
                    for (int i = 0; i < byteCount; i++) {
                        // The key for position i is 26*i mod 256: i=0 gives 0 so the first byte is
                        // unchanged, i=1 gives 26, i=10 gives 260 mod 256 = 4; XOR with the same
                        // key undoes itself, so the write loop below uses the identical formula.
                        bytes[i] = (byte) (bytes[i] ^ ((25 * i + i) % 256));
                    }

                    oldMessage = new String(bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }


            }

            if (!TextUtils.isEmpty(currentMessage) && currentMessage.length() > 0
                    && currentMessage.length() < 64
                    && !TextUtils.equals(oldMessage, currentMessage)) {

                FileOutputStream outputStream = null;

                try {
                    // Opening the stream truncates the old contents before the new scrambled bytes
                    // are written.
                    outputStream = new FileOutputStream(file);

                    byte[] bytes = currentMessage.getBytes();
                    for (int i = 0; i < bytes.length; i++) {
                        bytes[i] = (byte) (bytes[i] ^ ((25 * i + i) % 256));
                    }
                    outputStream.write(bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return oldMessage;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static long getFirstInstallTime(Context context) {
        final PackageManager pm = context.getPackageManager();
        long installedTime = 0;
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            installedTime = info.firstInstallTime;
        } catch (Exception e) {

        }
        return installedTime;
    }


    /**
     * Total size in bytes of the data partition, block size times block count computed as longs,
     * e.g. 4096 * 1,000,000 = 4,096,000,000; any failure returns 0.
     */
    public static long getDataTotalSize() {
        long total = 0;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            total = blockSize * totalBlocks;
        } catch (Exception e) {

        }
        return total;
    }


    /**
     * Same calculation for the external storage volume, also returning 0 on failure.
     */
    public static long getExternalTotalSize() {
        long total = 0;
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            total = blockSize * totalBlocks;
        } catch (Exception e) {

        }
        return total;
    }


    /**
     * Returns the uid, as a string, of the first running process whose name equals the package
     * name, or null when the process list is null or has no match.
     */
    public static String getAppUid(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        if (l != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
            while (i.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = i.next();
                if (info.processName != null && info.processName.equals(context.getPackageName())) {
                    return Integer.toString(info.uid);
                }
            }
        }
        return null;
    }


    /**
     * Tries the hidden SystemProperties.get through reflection, then getSystemPropertyValue, then
     * defaultValue; an empty result at each step counts as missing.
     */
    public static String getPropertyOrDefault(String name, String defaultValue) {
        String value = null;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class, String.class);
            value = (String) get.invoke(SystemProperties, name, "");
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(value)) {
            value = getSystemPropertyValue(name);
        }
        if (TextUtils.isEmpty(value)) {
            value = defaultValue;
        }
        return value;
    }


    /**
     * Checks build.prop, then SystemProperty, then a getprop process, returning the first
     * non-empty value or "" when all are empty.
     */
    public static String getSystemPropertyValue(String name) {
        String value;
        value = getBuildProperty(name);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        value = SystemProperty.getPropertyOrNull(name);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        value = execGetProp(name);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return "";
    }


    /**
     * The outer null check skips locking once the properties are loaded; the inner check keeps two
     * racing threads from loading them twice.
     */
    public static String getBuildProperty(String tag) {
        if (buildProps == null) {
            synchronized (propsLock) {
                if (buildProps == null) {
                    buildProps = loadBuildProperties();
                }
            }
        }
        return (buildProps != null) ? buildProps.getProperty(tag, "") : null;
    }


    /**
     * Reads build.prop from the system root directory; on failure the error is logged and whatever
     * was loaded, possibly nothing, is returned, so the load is not retried.
     */
    public static Properties loadBuildProperties() {
        Properties loadedData = new Properties();
        FileInputStream stream = null;
        try {
            File propsFile = new File(Environment.getRootDirectory(), "build.prop");
            stream = new FileInputStream(propsFile);
            loadedData.load(stream);
        } catch (Throwable ex) {
            LogFacade.error("Utils", "failed to create BuildProperties" + ex);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return loadedData;
    }


    /**
     * Returns the first line printed by getprop, or null when reading fails or the process
     * produced no output.
     */
    public static String execGetProp(String name) {
        String line = null;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + name);
            // Starts the background threads before reading so stderr is drained and the process is
            // destroyed after one second if it stalls.
            watchProcess(p, 1000);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Blocks until a line or end of stream; if watchProcess destroys the process first,
            // the stream ends and null is returned.
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            line = null;
            LogFacade.warnWithThrowable("Utils", "Unable to read sysprop " + name, ex);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogFacade.errorWithThrowable("Utils", "Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }


    // Drains the process's stderr and destroys the process after the timeout.
    public static void watchProcess(final Process process, final long timeout) {
        // Neither thread is joined, so watchProcess returns at once and the caller reads stdout
        // meanwhile.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream is = process.getErrorStream();
                    byte[] dummy = new byte[4096];
                    // Reading stderr to the end keeps the child from blocking on a full error
                    // pipe.
                    while (is.read(dummy) >= 0) {
                    }
                } catch (Exception e) {
                    LogFacade.warnWithThrowable("Utils", "dump stderr failed", e);
                }
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(timeout);
                    process.destroy();
                } catch (Throwable t) {
                    LogFacade.warnWithThrowable("Utils", "dump stderr failed", t);
                }
            }
        }).start();
    }


    public static String getAdvertisingId() {
        String mAdvId = "";
        LogFacade.verbose("mark", "getAdvertisingId:" + mAdvId);
        return mAdvId;
    }


    /**
     * Keeps a valid cached macAddress; otherwise tries the Wi-Fi manager, then the wlan0
     * interface, and when both fail returns whatever getWifiMacAddress gave, possibly null.
     */
    public static String getDeviceId(Context context) {


        if (!isValidMac(macAddress)) {
            // Assigned even when invalid, so the interface lookup only overwrites it with a valid
            // value.
            macAddress = getWifiMacAddress(context);
            if (!isValidMac(macAddress)) {
                String macAddressTemp = getInterfaceMacAddress();
                if (isValidMac(macAddressTemp)) {
                    macAddress = macAddressTemp;
                }
            }
        }
        return macAddress;
    }


    @SuppressLint("HardwareIds")
    public static String getWifiMacAddress(Context context) {
        // A non-null value is cached even if isValidMac rejects it, so later getDeviceId calls go
        // straight on to getInterfaceMacAddress.
        if (wifiMacAddress == null) {
            try {
                // Without ACCESS_WIFI_STATE the field stays null and the next call checks again.
                if (hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    if (wifi != null) {
                        WifiInfo info = wifi.getConnectionInfo();
                        wifiMacAddress = (null == info) ? null : info.getMacAddress();
                    }
                }
            } catch (Throwable error) {
                LogFacade.warn("Utils", "exception on getMacAddr : %s" + error);
            }
        }
        return wifiMacAddress;
    }


    @SuppressLint("NewApi")
    public static String getInterfaceMacAddress() {
        String str = null;
        try {
            // Scans every interface; when more than one is named wlan0, the last one with a
            // hardware address wins.
            for (Enumeration<NetworkInterface> nif = NetworkInterface.getNetworkInterfaces();
                 nif.hasMoreElements(); ) {
                NetworkInterface netWork = nif.nextElement();
                String devName = netWork.getName();
                if (devName.equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = netWork.getHardwareAddress();
                    // Interfaces with no hardware address are skipped, leaving str as it was.
                    if (macBytes == null || macBytes.length == 0) {
                        continue;
                    }
                    StringBuilder builder = new StringBuilder();
                    for (byte b : macBytes) {
                        builder.append(String.format("", b));
                    }
                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    str = builder.toString();
                }
            }
        } catch (Throwable error) {
            LogFacade.warn("Utils", "exception on getMacAddr2 : %s" + error);
        }
        return str;
    }


    public static boolean isValidMac(String mac) {
        return !TextUtils.isEmpty(mac) && !mac.equalsIgnoreCase("");
    }


    /**
     * On API 23 and later the context checks the permission directly; older versions ask
     * PackageManager about this package; any Throwable is logged and yields false.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean hasPermission = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int res = context.checkSelfPermission(permission);
                hasPermission = res == PackageManager.PERMISSION_GRANTED;
            } else {
                PackageManager pm = context.getPackageManager();
                hasPermission = pm.checkPermission((permission), context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Throwable error) {
            LogFacade.warn("Utils", "checkPermissions Throwable: %s" + error);
        }
        return hasPermission;
    }
}
