/*
 * Decides whether the app runs on an emulator. A non-null debug flag from the crash sender's
 * config decides outright; otherwise a device whose default Bluetooth adapter reports no name
 * counts as an emulator.
 */
package crash2;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import app.config2.SdkInfoProvider;
import crashlog.CrashLogSender;

public class EmulatorDetector {

    public static boolean isEmulator() {
        boolean result;
        try {
            SdkInfoProvider config = CrashLogSender.getInstance().getConfig();
            if (config != null) {
                Boolean isDebug = config.isDebug();
                if (isDebug != null) {
                    return isDebug;
                }
            }
            // With no Bluetooth adapter, hasBluetoothName is false, so the device counts as an
            // emulator.
            result = !hasBluetoothName();
        } catch (Throwable e) {
            // Any failure, including a missing config, reports a real device.
            result = false;
        }
        return result;
    }

    /**
     * 判断蓝牙是否是真机还是模拟器
     * 异常返回true，不处理
     *
     * @return 蓝牙有名称时 true
     */
    public static boolean hasBluetoothName() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean name = false;
        if (adapter == null) return name;
        try {
            name = !TextUtils.isEmpty(adapter.getName());
        } catch (SecurityException e) {
            // A SecurityException while reading the name counts as having a name, so the device is
            // treated as real.
            name = true;
        }
        return name;
    }
}
