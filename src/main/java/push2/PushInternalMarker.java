/*
 * Empty marker interface restricted to the library group; UpstreamManager implements it.
 */
package push2;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface PushInternalMarker {}
