/*
 * Outbound transport contract used by IpcClient for requests, push registration and removal, and
 * link listener registration and removal. Each method reports success as a boolean. IpcClient
 * rolls back its local entry when sendRequest, regPush or addLinkdListener returns false.
 */
package ipc2;

import sg.bigo.evnerel.ipc.entity.IPCAddLinkdListenerEntity;
import sg.bigo.evnerel.ipc.entity.IPCRegPushEntity;
import sg.bigo.evnerel.ipc.entity.IPCRemoveLinkdListenerEntity;
import sg.bigo.evnerel.ipc.entity.IPCRequestEntity;
import sg.bigo.evnerel.ipc.entity.IPCUnRegPushEntity;

public interface IpcService {

    boolean sendRequest(IPCRequestEntity requestEntity);

    boolean regPush(IPCRegPushEntity regPushEntity);

    boolean unRegPush(IPCUnRegPushEntity unRegPushEntity);

    boolean addLinkdListener(IPCAddLinkdListenerEntity addLinkdListenerEntity);

    boolean removeLinkdListener(IPCRemoveLinkdListenerEntity removeLinkdListenerEntity);

}
