/*
 * Contract that receives a request JSON object together with a SubmitCallback to report through.
 */
package app.config.helpers;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import app.score2.SubmitCallback;

public interface ResponseHandler {

    void onResponse(@NonNull JSONObject requestJson, SubmitCallback callback);
}
