package ipcserver;

import android.os.RemoteException;

import app.log.LogFacade;

import ipc2.IpcServerApi;
import ipc2.IpcServiceCallback;

import sg.bigo.evnerel.ipc.IpcClientHandler;
import sg.bigo.evnerel.ipc.IpcServerHandler;
import sg.bigo.evnerel.ipc.entity.IPCAddLinkdListenerEntity;
import sg.bigo.evnerel.ipc.entity.IPCLinkdStateEntity;
import sg.bigo.evnerel.ipc.entity.IPCPushEntity;
import sg.bigo.evnerel.ipc.entity.IPCRegPushEntity;
import sg.bigo.evnerel.ipc.entity.IPCRemoveLinkdListenerEntity;
import sg.bigo.evnerel.ipc.entity.IPCRemoveSendEntity;
import sg.bigo.evnerel.ipc.entity.IPCRequestEntity;
import sg.bigo.evnerel.ipc.entity.IPCResponseEntity;
import sg.bigo.evnerel.ipc.entity.IPCUnRegPushEntity;

/**
 * The service process's end of the AIDL link: calls from the app process go to the server, and
 * what the server sends back goes to the client handler the app process registered. Until one is
 * registered, nothing can be delivered.
 */
public class IpcServerHandlerImpl extends IpcServerHandler.ServerHandlerStub implements IpcServiceCallback {
    private final IpcServerApi server;
    private volatile IpcClientHandler clientHandler;

    public IpcServerHandlerImpl(IpcServerApi server) {
        this.server = server;
    }

    @Override
    public void sendRequest(IPCRequestEntity requestEntity) {
        server.handleRequest(requestEntity);
    }

    @Override
    public void registerPush(IPCRegPushEntity regPushEntity) {
        server.handleRegPush(regPushEntity);
    }

    @Override
    public void unregisterPush(IPCUnRegPushEntity unRegPushEntity) {
        server.handleUnRegPush(unRegPushEntity);
    }

    @Override
    public void addLinkdListener(IPCAddLinkdListenerEntity entity) {
        server.handleAddStateListener(entity);
    }

    @Override
    public void removeLinkdListener(IPCRemoveLinkdListenerEntity entity) {
        server.handleRemoveStateListener(entity);
    }

    @Override
    public void removeSend(IPCRemoveSendEntity entity) {
        server.handleRemoveSend(entity);
    }

    @Override
    public void registerClientHandler(IpcClientHandler handler) {
        clientHandler = handler;
    }

    @Override
    public boolean onResponse(IPCResponseEntity response) {
        IpcClientHandler handler = clientHandler;
        if (handler == null) {
            return false;
        }
        try {
            handler.onResponse(response);
            return true;
        } catch (RemoteException e) {
            LogFacade.errorWithThrowable("IPCServer", "onResponse failed", e);
            return false;
        }
    }

    @Override
    public boolean onPush(IPCPushEntity pushEntity) {
        IpcClientHandler handler = clientHandler;
        if (handler == null) {
            return false;
        }
        try {
            handler.onPush(pushEntity);
            return true;
        } catch (RemoteException e) {
            LogFacade.errorWithThrowable("IPCServer", "onPush failed", e);
            return false;
        }
    }

    @Override
    public boolean onLinkdStateChanged(IPCLinkdStateEntity linkdStateEntity) {
        IpcClientHandler handler = clientHandler;
        if (handler == null) {
            return false;
        }
        try {
            handler.onLinkdState(linkdStateEntity);
            return true;
        } catch (RemoteException e) {
            LogFacade.errorWithThrowable("IPCServer", "onLinkdState failed", e);
            return false;
        }
    }
}
