package ipc2;

import sg.bigo.evnerel.ipc.entity.IPCLinkdStateEntity;
import sg.bigo.evnerel.ipc.entity.IPCPushEntity;
import sg.bigo.evnerel.ipc.entity.IPCResponseEntity;

/**
 * Where a transport to the service process (AIDL or local socket) hands what comes back:
 * responses, pushes and link state changes. IpcClient implements it.
 */
public interface IpcBridgeHandler {
    void handleResponse(IPCResponseEntity responseEntity);

    void handlePush(IPCPushEntity pushEntity);

    void handleStateChange(IPCLinkdStateEntity entity);
}
