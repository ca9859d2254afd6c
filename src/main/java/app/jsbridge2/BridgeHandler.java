/*
 * Names one bridge method and handles its JSON params, reporting through a callback.
 */
package app.jsbridge2;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public interface BridgeHandler {

    String getMethodName();

    void handle(@NonNull JSONObject params, BridgeCallback callback);

}
