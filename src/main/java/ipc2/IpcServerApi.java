package ipc2;

import sg.bigo.evnerel.ipc.entity.IPCAddLinkdListenerEntity;
import sg.bigo.evnerel.ipc.entity.IPCRegPushEntity;
import sg.bigo.evnerel.ipc.entity.IPCRemoveLinkdListenerEntity;
import sg.bigo.evnerel.ipc.entity.IPCRemoveSendEntity;
import sg.bigo.evnerel.ipc.entity.IPCRequestEntity;
import sg.bigo.evnerel.ipc.entity.IPCUnRegPushEntity;

/**
 * The server side of the IPC: what the app process asks the service process to do with the link.
 * IpcServer implements it.
 */
public interface IpcServerApi {
    void handleRequest(IPCRequestEntity requestEntity);

    void handleRegPush(IPCRegPushEntity regPushEntity);

    void handleUnRegPush(IPCUnRegPushEntity unRegPushEntity);

    void handleRemoveSend(IPCRemoveSendEntity removeSendEntity);

    void handleAddStateListener(IPCAddLinkdListenerEntity entity);

    void handleRemoveStateListener(IPCRemoveLinkdListenerEntity entity);
}
