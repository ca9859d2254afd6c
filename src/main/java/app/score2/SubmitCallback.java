package app.score2;

/** Hears how a risk report went: the server's code, message and risk score, or the failure. */
public interface SubmitCallback {
    void onFailure(Throwable throwable);

    void onSuccess(int code, String msg, int score);
}
