package app.util8;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The experiment (AB) flags the app currently runs under; each event carries them in its extra
 * info while any are set.
 */
public final class AbFlagHelper {

    private static volatile Map<String, String> flags = Collections.emptyMap();

    private AbFlagHelper() {
    }

    public static boolean isEnabled() {
        return !flags.isEmpty();
    }

    public static Map<String, String> getCurWorkABFlagsMap() {
        return new HashMap<>(flags);
    }
}
