/*
 * Keeps a client-side LocalSocket link to serverAddress. The constructor queues a background
 * connect, and a failed connect retries after 1000. The five IpcService send methods each encode
 * their entity into a tagged frame and queue it on the current connection. Frames coming back are
 * decoded by tag and handed to the handler as pushes or responses. A disconnect clears the shared
 * connection field and reconnects at once, so sends made in between return false.
 */
package app.ipc.bridge;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import rx.Subscription;
import app.log.LogFacade;

import java.nio.ByteBuffer;

import ipc2.IpcClient;
import ipc2.IpcBridgeHandler;
import ipc2.IpcService;

import sg.bigo.core.task.AppExecutors;
import sg.bigo.core.task.TaskType;
import sg.bigo.evnerel.ipc.entity.IPCAddLinkdListenerEntity;
import sg.bigo.evnerel.ipc.entity.IPCPushEntity;
import sg.bigo.evnerel.ipc.entity.IPCRegPushEntity;
import sg.bigo.evnerel.ipc.entity.IPCRemoveLinkdListenerEntity;
import sg.bigo.evnerel.ipc.entity.IPCRequestEntity;
import sg.bigo.evnerel.ipc.entity.IPCResponseEntity;
import sg.bigo.evnerel.ipc.entity.IPCUnRegPushEntity;

public class IpcClientBridge implements IpcService {
	/**
	 * Holds the pending connect task so that each new schedule cancels the one before it.
	 */
	private Subscription scheduledTask;
	private LocalSocketConnection connection;
	private String serverAddress;
	private IpcBridgeHandler handler;

	public IpcClientBridge(IpcBridgeHandler handler, String serverAddress) {
		this.handler = handler;
		this.serverAddress = serverAddress;
		scheduleConnect(0);
	}


	@Override
	public boolean sendRequest(IPCRequestEntity req) {
		// Reading the field once into a local keeps the null check and the enqueue on the same
		// connection even if onDisconnected clears the field meanwhile.
		LocalSocketConnection current = connection;
		if(current != null) {
			current.enqueue(ParcelCodec.encodeFrame(req));
			return true;
		}else {
			// False means no connection; the request is dropped, not held for later.
			return false;
		}
	}

	@Override
	public boolean regPush(IPCRegPushEntity req) {
		LocalSocketConnection current = connection;
		if(current != null) {
			current.enqueue(ParcelCodec.encodeFrame(req));
			return true;
		}else {
			return false;
		}
	}

	@Override
	public boolean unRegPush(IPCUnRegPushEntity req) {
		LocalSocketConnection current = connection;
		if(current != null) {
			current.enqueue(ParcelCodec.encodeFrame(req));
			return true;
		}else {
			return false;
		}
	}

	@Override
	public boolean addLinkdListener(IPCAddLinkdListenerEntity req) {
		LocalSocketConnection current = connection;
		if(current != null) {
			current.enqueue(ParcelCodec.encodeFrame(req));
			return true;
		}else {
			return false;
		}
	}

	@Override
	public boolean removeLinkdListener(IPCRemoveLinkdListenerEntity req) {
		LocalSocketConnection current = connection;
		if(current != null) {
			current.enqueue(ParcelCodec.encodeFrame(req));
			return true;
		}else {
			return false;
		}
	}

	/**
     * 调度task
     */
    private Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
			connect();
        }
    };

    /**
     * A ts of 0 runs connect at once through execute; any other value goes through schedule with
     * that delay.
     */
    private void scheduleConnect(int ts) {
		LogFacade.info("IPCClientBridgeLSImpl","scheduleNextDoStart localsocket." );
        AppExecutors.cancel(scheduledTask);
        if (ts == 0) {
            scheduledTask = AppExecutors.get().execute(TaskType.BACKGROUND,
                    connectRunnable);
        } else {
			scheduledTask = AppExecutors.get().schedule(TaskType.BACKGROUND, ts,
					connectRunnable);
        }
    }

    private void connect() {
		try {
			LocalSocketConnection current = connection;
			// Closes any older connection before replacing it.
			if (current != null) {
				current.close();
			}
			LocalSocket socket = new LocalSocket();
			socket.connect(new LocalSocketAddress(serverAddress));
			LogFacade.info("IPCClientBridgeLSImpl", "local socket client connected." );
			// The field is set only after socket.connect succeeds, so sends keep returning false
			// until then.
			connection = new LocalSocketConnection(socket, listener);
		}catch (Exception e){
			LogFacade.error("IPCClientBridgeLSImpl", "start localsocket failed." );
			// Any failure, including a refused connect, retries after 1000.
			scheduleConnect(1000);
		}
    }

	private LocalSocketConnection.ConnectionListener listener = new LocalSocketConnection.ConnectionListener() {
		@Override
		public void onDisconnected() {
			// The reader thread and a failing writer can both report a disconnect; a later call
			// finds the field null and returns without scheduling a second reconnect.
			LocalSocketConnection current = connection;
			if (current == null) {
				return;
			}
			current.close();
			connection = null;
			scheduleConnect(0);
		}

		@Override
		public void onFrame(int fakeUri, ByteBuffer buf) {
			// Tags match ParcelCodec.resolveUri: -1001 is a push and -1005 a response; any other
			// tag is logged and dropped.
			switch (fakeUri) {
				case -1001 : {
					IPCPushEntity req = ParcelCodec.decodeParcelable(buf.array(), IPCPushEntity.CREATOR);
					((IpcClient)handler).handlePush(req);
					break;
				}
				case -1005 : {
					IPCResponseEntity resp = ParcelCodec.decodeParcelable(buf.array(), IPCResponseEntity.CREATOR);
					((IpcClient)handler).handleResponse(resp);
					break;
				}
				default:
					LogFacade.error("IPCClientBridgeLSImpl","onData got unknown fakeUri " + fakeUri);
					break;
			}

		}
	};
}
