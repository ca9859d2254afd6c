/*
 * Receives the outcome of a bridge call: a JSON result that may be null, or a failure result.
 */
package app.jsbridge2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface BridgeCallback {

    void onSuccess(@Nullable JSONObject result);

    void onFailure(@NonNull BridgeResult result);

}
