package app.crash;

/**
 * Implementations decide, by the crash's hash, whether that crash should be reported.
 */
public interface ReportValidator {
    /**
     * 是否是一个有效的上报crash
     */
    boolean isValid(String crashHash);
}
