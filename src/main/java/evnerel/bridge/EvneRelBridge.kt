/*
 * Connects the EvneRel client calls to the IpcHelper singleton and sends connection and push
 * events out through the Terra broadcaster. A request first gets a task ID from
 * EvneRelTaskRegistry. It is then sent over IPC with a RequestCallback, which reports the result
 * on the main thread and then completes the task. A push registers a task too, and hands a
 * ServerPushHandler to IPC that broadcasts each incoming message. Both handlers build their
 * response object from a class name that contains the task ID.
 */
package evnerel.bridge

import app.terra.BroadcasterBridge
import app.terra.TerraConfig
import app.terra.broadcaster
import app.util7.ThreadUtils
import bridge.EvneRelTaskRegistry
import evnerel.EvneRelCallback
import evnerel.EvneRelClient
import ipc2.IpcHelper
import linkd.LinkdConnectionListener
import linkd.ProtoCallback
import sg.bigo.mobile.android.flutter.flutter_evnerel.impl.ProtoMessage
import sg.bigo.mobile.android.flutter.flutter_evnerel.impl.response.ResponseObject
import java.util.Timer
import java.util.TimerTask

/**
 * Bridges EvneRel client calls to the IPC helper, and sends linkd state changes and server pushes
 * to the Terra broadcaster.
 */
class EvneRelBridge: EvneRelClient, LinkdConnectionListener {
    /**
     * Adding this object as a state listener is what makes IPC call onStateChange, so state
     * broadcasts start only after register.
     */
    override fun register() {
        val ipc = IpcHelper.getInstance()
        ipc.addStateListener(this)
    }

    override fun onStateChange(state: Int) {
        // The cast throws ClassCastException if the configured broadcaster is not a
        // BroadcasterBridge.
        val broadcaster = TerraConfig.broadcaster() as BroadcasterBridge
        val payload: HashMap<String, Any> = hashMapOf(
                Pair("state", state)
        )
        broadcaster.broadcast("FlutterEvneRel/onStateChange", payload)
    }

    override fun getState(): Int {
        val ipc = IpcHelper.getInstance()
        return ipc.linkdState
    }

    override fun request(reqURI: Int, reqActions: List<Map<String, Any>>, resURI: Int, resActions: List<Map<String, Any>>, resMarshallableActions: Map<String, List<Map<String, Any>>>, callback: EvneRelCallback) {
        val requestObject = ProtoMessage(reqURI, reqActions, resURI, resActions)
        // A negative ID starts a retry loop. Each retry calls request again with the same
        // arguments, so it registers again and schedules another 2000 ms retry until the registry
        // returns a non-negative ID.
        val taskID = EvneRelTaskRegistry.register(requestObject.resultUri, requestObject.resultActions, resMarshallableActions)

        // Invalid Task ID. Request will be sent later.
        if (taskID < 0) {
            if (timer == null) {
                timer = Timer()
            }
            // The TimerTask runs on the Timer's own background thread, so a retried request is
            // sent from there, not from the caller's thread.
            timer?.schedule(object: TimerTask() {
                override fun run() {
                    request(reqURI, reqActions, resURI, resActions, resMarshallableActions, callback)
                }
            }, 2000)
            return
        }
        // The callback keeps taskID so the registry entry can be completed once a response or
        // error arrives.
        val requestCallback = RequestCallback(callback, taskID, requestObject)
        val ipc = IpcHelper.getInstance()
        ipc.sendRequest(requestObject, requestCallback)
    }

    override fun push(resURI: Int, resActions: List<Map<String, Any>>, resMarshallableActions: Map<String, List<Map<String, Any>>>) {
        // A push has no request side, so it uses request URI 0 and an empty action list; only the
        // result URI and actions are registered.
        val requestObject = ProtoMessage(0, mutableListOf(), resURI, resActions)
        val taskID = EvneRelTaskRegistry.register(requestObject.resultUri, requestObject.resultActions, resMarshallableActions)

        // Register Server Push to IPC service.
        val ipc = IpcHelper.getInstance()
        ipc.registerPush(resURI, ServerPushHandler(requestObject, taskID))
    }

    override fun reset() {
        val ipc = IpcHelper.getInstance()
        ipc.startAndKeepConnected()
    }

    override fun disconnect() {
        val ipc = IpcHelper.getInstance()
        ipc.disconnect()
    }

    /**
     * A single Timer is created on the first failed registration and reused for all later retries.
     */
    var timer: Timer? = null

    class RequestCallback(private val callback: EvneRelCallback, private val taskID: Int, private val requestObject: ProtoMessage) : linkd.RequestCallback<ResponseObject>() {
        override fun onResponse(iProtocol: ResponseObject?) {
            // onSuccess runs before complete, and both run inside one main-thread runnable.
            ThreadUtils.runOnMainThread(Runnable {
                callback.onSuccess(iProtocol?.fields ?: throw NullPointerException())
                EvneRelTaskRegistry.complete(taskID)
            })
        }

        /**
         * The class name is built from the task ID, so task 7 gives ResponseObject_7. Any
         * exception, such as a missing class or a failed cast, falls back to a plain
         * ResponseObject.
         */
        override fun createResponse(): ResponseObject {
            return try {
                val cls = Class.forName("sg.bigo.mobile.android.flutter.flutter_evnerel.impl.response.ResponseObject_$taskID")
                val constructor = cls.getDeclaredConstructor()
                constructor.isAccessible = true
                cls.newInstance() as ResponseObject
            } catch (err: Exception) {
                err.printStackTrace()
                ResponseObject()
            }
        }

        override fun onError(errorCode: Int) {
            ThreadUtils.runOnMainThread(Runnable {
                // The numeric error code is passed on as a string, together with the request's URI
                // value.
                callback.onError(errorCode.toString(), "onError", requestObject.uriValue)
                EvneRelTaskRegistry.complete(taskID)
            })
        }
    }

    class ServerPushHandler(private val requestObject: ProtoMessage, private val taskID: Int) : ProtoCallback<ResponseObject>() {
        override fun onPush(iProtocol: ResponseObject?) {
            // Null pushes are dropped; otherwise the broadcast carries the registered result URI
            // and the parsed fields.
            if (iProtocol == null) return
            val broadcaster = TerraConfig.broadcaster() as BroadcasterBridge
            val payload = hashMapOf(
                    Pair("uri", requestObject.resultUri),
                    Pair("fields", iProtocol.fields)
            )
            broadcaster.broadcast("FlutterEvneRel/serverPush", payload)
        }

        override fun createResponse(): ResponseObject {
            return try {
                val cls = Class.forName("sg.bigo.mobile.android.flutter.flutter_evnerel.impl.response.ResponseObject_$taskID")
                val constructor = cls.getDeclaredConstructor()
                constructor.isAccessible = true
                cls.newInstance() as ResponseObject
            } catch (err: Exception) {
                err.printStackTrace()
                ResponseObject()
            }
        }
    }
}
