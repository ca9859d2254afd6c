/*
 * Receives an operation's outcome as either a SuccessResult or an ErrorResult.
 */
package gc;

public interface ResultCallback {
    void onSuccess(SuccessResult result);
    void onError(ErrorResult error);
}
