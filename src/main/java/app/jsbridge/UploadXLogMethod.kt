/*
 * Handles the "uploadXLog" bridge call by flushing the app's own log and the service log over IPC,
 * then handing the upload to LogUploader and reporting success.
 */
package app.jsbridge

import android.os.RemoteException
import app.jsbridge2.BridgeCallback
import app.log.LogFacade
import app.log2.LogUploader
import app.util7.AppContext
import app.util7.AppInfoUtils
import ipc.AppIpcClient
import org.json.JSONObject
import sg.bigo.fire.ipc.YYGlobals
import sg.bigo.fire.utils.deviceid.DeviceIdHelper

class UploadXLogMethod : BaseJsMethod() {

    private val tag3 = "JSNativeUploadXLog"

    private val defaultFrom = -1

    override fun getMethodName() = "uploadXLog"

    /**
     * A RemoteException from the service flush is only logged, so the upload still runs. No result
     * from upload is checked before callBackSuccess.
     */
    override fun handle(params: JSONObject, callback: BridgeCallback?) {
        LogFacade.flush()
        try {
            YYGlobals.getYYService()?.flushLog()
        } catch (e: RemoteException) {
            LogFacade.info(tag3, "flush service log exception, e = $e")
        }
        val uid = AppIpcClient.configTimestamp
        val configBytes = AppIpcClient.configBytes
        // A non-zero configTimestamp is prefixed to the device id, so 12345 and device id abc give
        // "12345_devabc". Zero sends the bare device id. A missing "from" is sent as -1.
        if (0L != uid) {
            LogUploader.upload(
                AppContext.getContext(),
                params.optInt("from", defaultFrom),
                "${uid}_dev${DeviceIdHelper.getDeviceId(AppContext.getContext())}",
                configBytes,
                93,
                AppInfoUtils.getVersionName()
            )
        } else {
            LogUploader.upload(
                AppContext.getContext(),
                params.optInt("from", defaultFrom),
                DeviceIdHelper.getDeviceId(AppContext.getContext()),
                configBytes,
                93,
                AppInfoUtils.getVersionName()
            )
        }
        callBackSuccess(callback)
    }
}
