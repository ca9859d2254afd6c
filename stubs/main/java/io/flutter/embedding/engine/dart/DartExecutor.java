/*
 * Stand-in for the Flutter engine's DartExecutor (the engine is not in the tree). No Dart VM runs
 * here: messages the platform side sends go to the handlers registered on getDartSide(), which a
 * host playing the Dart side fills, and what that side sends reaches the platform handlers. A
 * message for a channel without a handler is answered with a null reply.
 */
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();
    private final BinaryMessenger dartSide = new Side(platformHandlers, dartHandlers);
    private final BinaryMessenger platformSide = new Side(dartHandlers, platformHandlers);

    /** The messenger through which the Dart side calls the platform channels. */
    public BinaryMessenger getDartSide() {
        return dartSide;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        platformSide.send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        platformSide.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        platformSide.setMessageHandler(channel, handler);
    }

    private static final class Side implements BinaryMessenger {
        private final Map<String, BinaryMessageHandler> peer;
        private final Map<String, BinaryMessageHandler> own;

        Side(Map<String, BinaryMessageHandler> peer, Map<String, BinaryMessageHandler> own) {
            this.peer = peer;
            this.own = own;
        }

        @Override
        public void send(String channel, ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            BinaryMessageHandler handler;
            synchronized (peer) {
                handler = peer.get(channel);
            }
            BinaryReply reply = callback != null ? callback : r -> { };
            if (handler == null) {
                reply.reply(null);
            } else {
                handler.onMessage(message, reply);
            }
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            synchronized (own) {
                if (handler == null) {
                    own.remove(channel);
                } else {
                    own.put(channel, handler);
                }
            }
        }
    }
}
