/*
 * Declares callbacks for handling one message, saving messages grouped by chat key, and receiving
 * a loaded message list.
 */
package app.message.db;

import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;

public interface MessageBatchCallback {
    public boolean handleMessage(final BigoMessage msg);

    public boolean saveMessageMap(Map<IMChatKey, List<BigoMessage>> map);

    public void onMessagesLoaded(List<BigoMessage> list);

}
