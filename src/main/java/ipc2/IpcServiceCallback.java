/*
 * Declares three inbound events, a response, a push and a link state change, each taking its IPC
 * entity and returning a boolean.
 */
package ipc2;

import sg.bigo.evnerel.ipc.entity.IPCLinkdStateEntity;
import sg.bigo.evnerel.ipc.entity.IPCPushEntity;
import sg.bigo.evnerel.ipc.entity.IPCResponseEntity;

public interface IpcServiceCallback {

    boolean onResponse(IPCResponseEntity response);

    boolean onPush(IPCPushEntity pushEntity);

    boolean onLinkdStateChanged(IPCLinkdStateEntity linkdStateEntity);

}
