package sg.bigo.evnerel;

import androidx.annotation.Keep;

/**
 * A protobuf-encoded linkd request of the native library (sendLinkdPB). The app sends none.
 */
@Keep
public final class PBRequest {
}
