package evnerel;

import java.util.List;

/**
 * The outcome of one EvneRelClient request: the parsed fields of the response, or an error.
 */
public interface EvneRelCallback {
    void onSuccess(List<?> args);

    void onError(String code, String message, Object details);
}
