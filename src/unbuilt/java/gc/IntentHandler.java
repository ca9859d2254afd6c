/*
 * Declares two callbacks that take a Context: one for a MessageEvent and one for an Intent plus a
 * string.
 */
package gc;

import android.content.Context;
import android.content.Intent;

public interface IntentHandler {
    void handle(Context context, MessageEvent event);

    void dispatchIntent(Context context, Intent intent, String value);
}
