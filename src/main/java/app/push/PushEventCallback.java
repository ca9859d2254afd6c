/*
 * Library-internal callback receiving a named event with an integer code.
 */
package app.push;

import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public interface PushEventCallback {

    void onEvent(String event, int what);
}
