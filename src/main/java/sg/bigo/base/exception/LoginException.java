package sg.bigo.base.exception;

/**
 * A third-party sign-in that cannot go on, with its error code (3002: the platform's app is not
 * installed).
 */
public class LoginException extends Exception {
    private final int code;

    public LoginException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
