package aidl;

import android.os.RemoteException;

import app.log.LogFacade;

import ipc2.IpcBridgeHandler;
import ipc2.IpcService;

import sg.bigo.evnerel.ipc.IpcServerHandler;
import sg.bigo.evnerel.ipc.entity.IPCAddLinkdListenerEntity;
import sg.bigo.evnerel.ipc.entity.IPCLinkdStateEntity;
import sg.bigo.evnerel.ipc.entity.IPCPushEntity;
import sg.bigo.evnerel.ipc.entity.IPCRegPushEntity;
import sg.bigo.evnerel.ipc.entity.IPCRemoveLinkdListenerEntity;
import sg.bigo.evnerel.ipc.entity.IPCRequestEntity;
import sg.bigo.evnerel.ipc.entity.IPCResponseEntity;
import sg.bigo.evnerel.ipc.entity.IPCUnRegPushEntity;

/**
 * The app process's end of the AIDL link: IpcClient's calls go to the server handler of the
 * service process, and what the service sends back is handed to IpcClient. It registers itself
 * with the server handler when made.
 */
public class IpcClientHandler extends sg.bigo.evnerel.ipc.IpcClientHandler.ClientHandlerStub implements IpcService {
    private final IpcBridgeHandler handler;
    private final IpcServerHandler server;

    public IpcClientHandler(IpcBridgeHandler handler, IpcServerHandler server) {
        this.handler = handler;
        this.server = server;
        try {
            server.registerClientHandler(this);
        } catch (RemoteException e) {
            LogFacade.errorWithThrowable("IPCClient", "registerClientHandler failed", e);
        }
    }

    @Override
    public boolean sendRequest(IPCRequestEntity requestEntity) {
        try {
            server.sendRequest(requestEntity);
            return true;
        } catch (RemoteException e) {
            LogFacade.errorWithThrowable("IPCClient", "sendRequest failed", e);
            return false;
        }
    }

    @Override
    public boolean regPush(IPCRegPushEntity regPushEntity) {
        try {
            server.registerPush(regPushEntity);
            return true;
        } catch (RemoteException e) {
            LogFacade.errorWithThrowable("IPCClient", "regPush failed", e);
            return false;
        }
    }

    @Override
    public boolean unRegPush(IPCUnRegPushEntity unRegPushEntity) {
        try {
            server.unregisterPush(unRegPushEntity);
            return true;
        } catch (RemoteException e) {
            LogFacade.errorWithThrowable("IPCClient", "unRegPush failed", e);
            return false;
        }
    }

    @Override
    public boolean addLinkdListener(IPCAddLinkdListenerEntity entity) {
        try {
            server.addLinkdListener(entity);
            return true;
        } catch (RemoteException e) {
            LogFacade.errorWithThrowable("IPCClient", "addLinkdListener failed", e);
            return false;
        }
    }

    @Override
    public boolean removeLinkdListener(IPCRemoveLinkdListenerEntity entity) {
        try {
            server.removeLinkdListener(entity);
            return true;
        } catch (RemoteException e) {
            LogFacade.errorWithThrowable("IPCClient", "removeLinkdListener failed", e);
            return false;
        }
    }

    @Override
    public void onResponse(IPCResponseEntity responseEntity) {
        handler.handleResponse(responseEntity);
    }

    @Override
    public void onPush(IPCPushEntity pushEntity) {
        handler.handlePush(pushEntity);
    }

    @Override
    public void onLinkdState(IPCLinkdStateEntity entity) {
        handler.handleStateChange(entity);
    }
}
