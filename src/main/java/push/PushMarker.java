/*
 * Empty marker type for the receiver that PushReceiverProxy holds and casts.
 */
package push;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface PushMarker {
}
