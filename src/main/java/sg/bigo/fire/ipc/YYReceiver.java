/*
 * Whatever action a broadcast carries, this receiver only logs it and sends YYService a CHECK
 * start.
 */
package sg.bigo.fire.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.LogFacade;

public class YYReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogFacade.verbose("YYReceiver", "YYReceiver:" + action);

        YYService.sendCheckIntent(context);
    }
}
