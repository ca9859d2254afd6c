/*
 * Callback taking a signal message and the session id it belongs to.
 */
package im.groupchat;

import sg.bigo.sdk.message.datatype.BigoMessage;

public interface ControlMessageListener{

    void onReceiveSignalMessage(long sessionId, BigoMessage message);
}
