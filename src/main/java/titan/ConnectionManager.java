package titan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells the modules when the screen goes on or off, so the link can keep its connection alive
 * accordingly.
 */
public class ConnectionManager extends BroadcastReceiver {

  public ModuleDispatcher dispatcher;

  public void register(Context context, ModuleDispatcher sdk) {
    dispatcher = sdk;
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_ON);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    context.registerReceiver(this, filter);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (dispatcher == null || intent == null) {
      return;
    }
    if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
      dispatcher.onScreenStateChanged(true);
    } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
      dispatcher.onScreenStateChanged(false);
    }
  }
}
