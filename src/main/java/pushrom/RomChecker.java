package pushrom;

import app.push.token.TokenStore;
import sg.bigo.sdk.push.util.RomProperty;

/**
 * ROM checks of the push SDK and what it does about the FCM channel, which this build does not
 * enable.
 */
public final class RomChecker {
    /** Token type of the FCM channel. */
    private static final int FCM_TOKEN_TYPE = 1;

    private RomChecker() {
    }

    /** Runs the ROM detection (MIUI / EMUI) if it has not run yet. */
    public static void check() {
        RomProperty.ensureLoaded();
    }

    /** Drops the stored FCM token the server rejected, so it is not uploaded again. */
    public static void handleInvalidFcmToken() {
        TokenStore.putSavedToken(FCM_TOKEN_TYPE, "");
    }
}
