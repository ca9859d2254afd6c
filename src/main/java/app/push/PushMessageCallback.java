/*
 * Library-internal callback that receives each downstream push message as a non-null value.
 */
package app.push;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.push.downstream.DownstreamMessage;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public interface PushMessageCallback {

    void onMessage(@NonNull DownstreamMessage downstreamMessage);
}
