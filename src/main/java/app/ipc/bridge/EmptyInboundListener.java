/*
 * Implements each IpcServiceCallback method as a no-op that ignores its argument and returns
 * false, and answers getName with null.
 */
package app.ipc.bridge;

import sg.bigo.evnerel.ipc.entity.IPCLinkdStateEntity;
import sg.bigo.evnerel.ipc.entity.IPCPushEntity;
import sg.bigo.evnerel.ipc.entity.IPCResponseEntity;

import ipc2.IpcServiceCallback;

/**
 * 空监听
 */
public class EmptyInboundListener implements IpcServiceCallback {
    @Override
    public boolean onResponse(IPCResponseEntity ipcResponseEntity) {
        return false;
    }

    @Override
    public boolean onPush(IPCPushEntity ipcPushEntity) {
        return false;
    }

    @Override
    public boolean onLinkdStateChanged(IPCLinkdStateEntity ipcLinkdStateEntity) {
        return false;
    }

    /**
     * Returns null, so callers that read the name must handle a missing value.
     */
    public String getName() {
        return null;
    }
}
