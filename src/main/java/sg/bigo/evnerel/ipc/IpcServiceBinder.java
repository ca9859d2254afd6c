/*
 * Service-side binder that answers IEvnerelIpcClient calls from one IpcServer made in its
 * constructor: getServer returns that server's dispatcher, getClient the server itself and
 * getAddress whatever flush returns, while resetServer clears its push registrations.
 */
package sg.bigo.evnerel.ipc;

import android.os.RemoteException;

public class IpcServiceBinder extends IEvnerelIpcClient.Stub
{
    public IpcServer ipcServer;

    public IpcServiceBinder() {
        createIpcServer();
    }

    @Override
    public IpcServerHandler getServer() throws RemoteException {
        return ipcServer.getDispatcher();
    }

    @Override
    public String getAddress() throws RemoteException {
        return ipcServer.flush();
    }

    @Override
    public IEvnerelIpcServer getClient() throws RemoteException {
        return ipcServer;
    }

    public final void createIpcServer() {
        ipcServer  = new IpcServer();
    }

    public void resetServer() {
        if(ipcServer != null)
            ipcServer.reset();
    }
}
