package app.util4;

import android.text.TextUtils;

import java.util.HashSet;

public class TokenWhitelist {

    public static HashSet<String> tokens = new HashSet<>();

    // empty tokens pass; others must be in the set
    public static boolean isValidToken(String token) {
        // A null or empty token passes without checking the set, so an empty set rejects every
        // non-empty token.
        if (TextUtils.isEmpty(token) ) {
            return true;
        } else {
            return tokens.contains(token);
        }
    }
}
