package json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson the crash reporter serializes its report maps with: nulls kept, HTML characters left
 * as they are.
 */
public class GsonFactory {
    public Gson create() {
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    }
}
