package sg.bigo.evnerel;

import androidx.annotation.Keep;

/**
 * The response to a PBRequest, handed to a PBDelegate. The app sends no PBRequest.
 */
@Keep
public final class PBResponse {
}
