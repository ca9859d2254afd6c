package push.downstream;

import androidx.annotation.NonNull;

import app.push.downstream.DownstreamMessage;
import app.push.downstream.MessageV2;

// Handles a control message slice directly instead of packaging it.
public interface MessageProcessor {

    /**
     * @param message the received slice
     * @return        true if this processor handles the slice
     */
    boolean accepts(@NonNull MessageV2 message);

    /**
     * @param message the message built from the accepted slice
     */
    void process(@NonNull DownstreamMessage message);
}
