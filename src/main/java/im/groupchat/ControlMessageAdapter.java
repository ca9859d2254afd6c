/*
 * No-op ControlMessageListener that ignores every signal message it receives.
 */
package im.groupchat;

import sg.bigo.sdk.message.datatype.BigoMessage;

public class ControlMessageAdapter implements ControlMessageListener {

    @Override
    public void onReceiveSignalMessage(long sessionId, BigoMessage message) {
        //do nothing
    }

}
