/*
 * Answers three method-channel requests from Dart on the "flutter_libapm" channel: the display
 * refresh rate, the simple class name of the top activity, and whether the app is in the
 * foreground. register builds the channel and installs a new handler, and onMethodCall routes each
 * method name, answering any other name with notImplemented.
 */
package flutter.apm;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import app.util7.AppContext;

/** FlutterLibApmPlugin */
public class FlutterLibApmPlugin implements MethodChannel.MethodCallHandler {
  public static void register(PluginRegistry.Registrar registrar) {
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_libapm");
    channel.setMethodCallHandler(new FlutterLibApmPlugin());
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    switch (call.method) {
      case "FpsMonitor/getRefreshRate":
        result.success(getRefreshRate(AppContext.getAppContext()));
        break;
      case "getNativePage":
        Activity activity = AppContext.getTopActivity();
        // A null top activity yields an empty string rather than null, so Dart always receives a
        // String here.
        result.success(activity != null ? activity.getClass().getSimpleName() : "");
        break;
      case "isForeground":
        result.success(AppContext.isForeground());
        break;
      default:
        result.notImplemented();
    }
  }

  /**
   * The float rate is truncated, so 59.94 Hz becomes 59; any exception, such as a null
   * WindowManager, falls back to 60.
   */
  public final int getRefreshRate(Context context) {
    try {
      WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      float refreshRate = windowManager.getDefaultDisplay().getRefreshRate();
      return (int) refreshRate;
    } catch (Exception ignore) {
      return 60;
    }
  }
}
