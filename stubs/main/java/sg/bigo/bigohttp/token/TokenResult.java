package sg.bigo.bigohttp.token;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the HTTP SDK's token result (sg.bigo.bigohttp): the app uses only its annotation
 * that marks an int as a token result code (0 is success).
 */
public class TokenResult {

    @Retention(RetentionPolicy.SOURCE)
    public @interface TokenResultCode {
    }
}
