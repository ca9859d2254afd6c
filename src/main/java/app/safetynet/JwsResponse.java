package app.safetynet;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/** The verdicts in a SafetyNet attestation payload (the decoded middle part of the JWS). */
public final class JwsResponse {

    private final boolean ctsProfileMatch;
    private final boolean basicIntegrity;

    private JwsResponse(boolean ctsProfileMatch, boolean basicIntegrity) {
        this.ctsProfileMatch = ctsProfileMatch;
        this.basicIntegrity = basicIntegrity;
    }

    /** Null when the payload is missing or not JSON. */
    @Nullable
    public static JwsResponse parse(@Nullable String payload) {
        if (payload == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(payload);
            return new JwsResponse(json.optBoolean("ctsProfileMatch"), json.optBoolean("basicIntegrity"));
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isCtsProfileMatch() {
        return ctsProfileMatch;
    }

    public boolean isBasicIntegrity() {
        return basicIntegrity;
    }
}
