/*
 * Callback for batches of received messages grouped by chat key. It extends MessageBatchCallback
 * with defaults, so an implementer only has to supply onBatchReceived. The defaults take no single
 * message, count every taken batch as finished, and refuse saveMessageMap with
 * UnsupportedOperationException.
 */
package app.chat;

import java.util.List;
import java.util.Map;

import app.message.db.MessageBatchCallback;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;

public interface BatchMessageListener extends MessageBatchCallback {
    /**
     * Do-nothing instance: it reports every batch as received by returning true and claims no
     * single message. Like the interface default, it throws from saveMessageMap.
     */
    BatchMessageListener NOOP = new BatchMessageListener() {
        @Override
        public boolean onBatchReceived(Map<IMChatKey, List<BigoMessage>> newMessageMap) {
            return true;
        }

        @Override
        public void onMessagesLoaded(List<BigoMessage> messages) {

        }

        @Override
        public boolean handleMessage(BigoMessage message) {
            return false;
        }

        @Override
        public boolean saveMessageMap(Map<IMChatKey, List<BigoMessage>> newMessageMap) {
            throw new UnsupportedOperationException("should not invoke on main process");
        }
    };

    boolean onBatchReceived(Map<IMChatKey, List<BigoMessage>> messages);

    /**
     * Whether a received message is taken by this listener instead of the message table.
     */
    default boolean isSupportedMessage(BigoMessage message) {
        return false;
    }

    /**
     * The messages of a batch that onBatchReceived took.
     */
    default void onMessagesHandled(List<BigoMessage> messages) {
    }

    /**
     * Whether a batch taken by onBatchReceived counts as done.
     */
    default boolean canFinishBatch(Map<IMChatKey, List<BigoMessage>> messages) {
        return true;
    }

    @Override
    default boolean handleMessage(BigoMessage message) {
        return false;
    }

    @Override
    default void onMessagesLoaded(List<BigoMessage> messages) {
    }

    /**
     * Throws for every caller unless overridden. Per the exception text, the map is not saved in
     * the main process, so an implementation used there must not reach this path.
     */
    @Override
    default boolean saveMessageMap(Map<IMChatKey, List<BigoMessage>> newMessageMap) {
        throw new UnsupportedOperationException("should not invoke on main process");
    }

}
