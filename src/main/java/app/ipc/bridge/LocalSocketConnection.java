/*
 * Wraps a connected LocalSocket for framed two-way traffic. The constructor starts a reader thread
 * that gathers incoming bytes and splits them into frames of a 4-byte little-endian total length,
 * a 4-byte tag and a body, handing each to onFrame. Outgoing frames go into sendQueue; writeNext
 * writes one per call, first on the caller's thread inside enqueue, then through drainRunnable
 * every 100 while entries remain. A read or write failure reports onDisconnected to the same
 * listener.
 */
package app.ipc.bridge;

import android.net.LocalSocket;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.core.task.AppExecutors;
import sg.bigo.core.task.TaskType;

import app.log.LogFacade;

/**
 * 粘包处理者
 */
public class LocalSocketConnection {
    /**
     * android.net.LocalSocket
     */
    private LocalSocket socket;
    /**
     * 发送队列
     */
    private ArrayList<byte[]> sendQueue;

    /** 连接事件监听器 */
    private ConnectionListener listener;

    /**
     * onFrame runs on the reader thread; onDisconnected can come from the reader or from whichever
     * thread's write failed.
     */
    public interface ConnectionListener {
        void onFrame(int fakeUri, ByteBuffer buf);
        void onDisconnected();
    }

    public LocalSocketConnection(LocalSocket socket, ConnectionListener listener) {
        sendQueue = new ArrayList<>();
        this.socket = socket;
        this.listener = listener;
        // The reader starts inside the constructor, so frames or a disconnect can reach the
        // listener before the caller has stored this object.
        LocalSocketReader reader = new LocalSocketReader();
        reader.attach(socket, listener);
        reader.start();
    }

    public boolean enqueue(ByteBuffer buf) {
        synchronized (sendQueue) {
            // Only the backing array is stored, so the whole array must be the frame; encodeFrame
            // allocates exactly the frame length.
            sendQueue.add(buf.array());
        }
        // The first write happens here on the caller's thread; a write failure surfaces only
        // through onDisconnected, so the method returns true regardless.
        scheduleDrain();
        return true;
    }

    public void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // ignore
            } finally {
                socket = null;
            }
        }
    }

    /**
     * 调度task
     */
    Runnable drainRunnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself every 100 while writeNext reports entries left, sending one frame
            // per run.
            if (writeNext()) {
                AppExecutors.get().schedule(TaskType.BACKGROUND, 100, this);
            }
        }
    };

    private void scheduleDrain() {
        // Each enqueue adds one entry and writes one, so the queue grows only when callers
        // interleave; if two threads add before either writes, the first writeNext sees two,
        // writes one and starts a drain for the other.
        if (writeNext()) {
            AppExecutors.get().schedule(TaskType.BACKGROUND, 100, drainRunnable);
        }
    }

    /**
     * send queue deq.
     *
     * @return if exist other event.
     */
    private boolean writeNext() {
        boolean exist = false;
        byte[] data = null;
        // The entry is removed under the lock, but the socket write happens outside it, so other
        // enqueues are not held up by I/O.
        synchronized (sendQueue) {
            if (sendQueue.size() > 0) {
                data = sendQueue.remove(0);
            }
            exist = sendQueue.size() > 0;
        }
        if (data != null) {
            try {
                socket.getOutputStream().write(data);
            } catch (IOException ex) {
                // Takes a local copy because close may null the field; the failed frame is not
                // requeued.
                LocalSocket s = socket;
                if (s != null) {
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                    try {
                        s.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reports whether entries were left right after this removal, sampled under the lock.
        return exist;

    }

    /** 读取socket数据，并解帧 */
    private static class LocalSocketReader extends Thread {
        private LocalSocket socket = null;
        private ConnectionListener listener;
        private AtomicBoolean running = new AtomicBoolean(false);

        /**
         * Each read brings in at most 1024 bytes.
         */
        private byte[] readBuffer = new byte[1024];
        /**
         * Grows to the largest frame seen and is never shrunk.
         */
        private byte[] frameBuffer = new byte[4096];
        /**
         * Holds unparsed bytes in write mode, so position equals the number of bytes held.
         */
        private ByteBuffer pending = ByteBuffer.allocate(2048);
        private ByteBuffer payload = ByteBuffer.allocate(2048);

        /**
         * 加载IO.
         */
        public void attach(LocalSocket socket, ConnectionListener listener) {
            LogFacade.info("IPCLocalSocketIO", "init socket.");
            this.socket = socket;
            this.listener = listener;
        }

        @Override
        public void run() {
            LogFacade.info("IPCLocalSocketIO", "local socket thread start run." );
            running.set(true);
            // The loop ends on end of stream, on any exception or on a null socket; running is set
            // only by run itself.
            while (running.get()) {
                if (null == socket) {
                    LogFacade.info("IPCLocalSocketIO", "thread return for socket is null");
                    break;
                }
                try {
                    int len = socket.getInputStream().read(readBuffer);
                    // A read of -1 means the peer closed the stream.
                    if (len == -1) {
                        if (listener != null) {
                            listener.onDisconnected();
                        }
                        break;
                    } else {
                        dispatchFrames(readBuffer, len);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                    LogFacade.errorWithThrowable("IPCLocalSocketIO", "thread localsocket return " , e );
                    break;
                }

            }
            running.set(false);
            LogFacade.info("IPCLocalSocketIO", "local socket thread end run." );
        }

        /**
         * 帧分发.
         * <p>
         * 字节流结构: [
         *      4字节总长:
         *      4字节协议号:
         *      剩余部分是body数据段:
         *      ]
         *
         */
        private void dispatchFrames(byte[] data, int len) {
            // 读buffer已经满了 - 总容量-写入数据页 小于新数据长度
            if (pending.capacity() - pending.position() < len) {
                // 申请新的buffer
                ByteBuffer replacement = ByteBuffer.allocate(pending.position() + len);
                // 将当前容量数据写入
                pending.flip();
                // Example: 1500 bytes held in 2048 with a 1024-byte read leaves 548 free, so a
                // 2524-byte buffer takes the old bytes.
                replacement.put(pending);
                pending = replacement;
            }
            // 把新读到的数据追加到读buffer，便于解析
            pending.put(data, 0, len);

            // Set on every call because a newly allocated replacement starts big-endian.
            pending.order(ByteOrder.LITTLE_ENDIAN);
            while (true) {
                // Fewer than 4 bytes cannot yet hold the length field.
                if (pending.position() < 4) {
                    break;
                }
                //4字节总长
                int assemblySize = pending.getInt(0);
                // The length counts the 8 header bytes, so anything below 8 cannot be a frame.
                if (assemblySize < 8) {
                    throw new IllegalStateException("invalid frame length " + assemblySize);
                }
                // Waits for more reads, e.g. a length of 20 with 12 bytes held breaks out here.
                if (pending.position() < assemblySize) {
                    break;
                }
                //协议路径type
                int fakeUri = pending.getInt(4);
                if (frameBuffer.length < assemblySize) {
                    frameBuffer = new byte[assemblySize];
                }
                // flip sets the limit to the bytes held, position 8 skips the header, and compact
                // moves the rest to the front: with 30 held and a 20-byte frame, 12 body bytes are
                // copied and 10 remain at position 10.
                pending.flip();
                pending.position(8);
                // 取得协议了
                pending.get(frameBuffer, 0, assemblySize -8);
                pending.compact();
                //读取payload缓存区
                if (payload.capacity() < assemblySize) {
                    payload = ByteBuffer.allocate(assemblySize);
                }
                // Clears, refills and flips the reused buffer so its limit marks the bytes just
                // put.
                payload.clear();
                payload.put(frameBuffer, 0, assemblySize);
                payload.flip();
                // The length logged is this read's byte count, not the frame size.
                LogFacade.info("IPCLocalSocketIO", "asmProto uri=" + fakeUri + ", length="  + len);
                //返回payload对应内容
                if (listener != null) {
                    // Runs synchronously, and the same payload buffer is refilled for the next
                    // frame, so the listener must finish with it before returning.
                    listener.onFrame(fakeUri, payload);
                }
            }
        }
    }

}
