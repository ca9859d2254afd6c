package app.score2;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a risk report (ReportManager.submit) as JSON to the risk server at {@link #submitUrl} and
 * hands the answer, {"code", "msg", "score"}, to the callback; a failed request, an HTTP error or
 * an unreadable answer goes to onFailure.
 */
public class ScoreSubmitter {

    /** Where reports go; a setting points it at the server in use. */
    public static volatile String submitUrl = "https://risk.example/score/submit";

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public void submit(JSONObject info, final SubmitCallback callback) {
        Request request = new Request.Builder()
                .url(submitUrl)
                .post(RequestBody.create(JSON, info.toString()))
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        callback.onFailure(new IOException("risk server answered HTTP " + r.code()));
                        return;
                    }
                    JSONObject answer = new JSONObject(r.body().string());
                    callback.onSuccess(answer.optInt("code"), answer.optString("msg"), answer.optInt("score"));
                } catch (IOException | JSONException e) {
                    callback.onFailure(e);
                }
            }
        });
    }
}
