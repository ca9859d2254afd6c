/*
 * Produces a stat whose content is a JSON object of every extra in the current sticky
 * battery-changed broadcast, with each value stored as its string form. It reports priority 20 and
 * the Battery type. getContent calls buildBatteryInfo each time, so every call reads a new
 * snapshot of the broadcast.
 */
package gc;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.push.hs_2;

import java.util.Set;

import org.json.JSONObject;

public class BatteryStat extends StatBase {
    public BatteryStat(Context context, int i) {
        super(context, i);
    }

    private String buildBatteryInfo() {
        StringBuilder sb = new StringBuilder();
        try {
            // Registering a null receiver only returns the last sticky battery intent without
            // subscribing, so nothing has to be unregistered; the intent is null if no such
            // broadcast has been sent yet.
            Intent intent = this.context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    Set<String> keys = extras.keySet();
                    JSONObject json = new JSONObject();
                    // An empty extras bundle leaves the builder untouched, so the method returns
                    // an empty string rather than "{}".
                    if (keys != null && keys.size() > 0) {
                        for (String key : keys) {
                            if (!TextUtils.isEmpty(key)) {
                                try {
                                    // String.valueOf turns a null extra into the text "null"; if
                                    // put fails, only that key is dropped and the loop goes on.
                                    json.put(key, String.valueOf(extras.get(key)));
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        sb.append(json);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Appending is the last step inside the try, so any earlier exception leaves the builder
        // empty and the result is an empty string.
        return sb.toString();
    }

    @Override
    public int getPriority() {
        return 20;
    }

    @Override
    public hs_2 getType() {
        return hs_2.Battery;
    }

    @Override
    public String getContent() {
        return buildBatteryInfo();
    }
}
