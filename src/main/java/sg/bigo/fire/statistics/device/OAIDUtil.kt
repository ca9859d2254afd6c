/*
 * Supplies the device OAID from an in-memory cache, which is filled from `OaidStore` or from the
 * MSA SDK. `requestOaid` initializes the SDK once per successful attempt and answers at once from
 * the cache when it holds a value. Otherwise, on non-Samsung devices with a context, it launches a
 * coroutine in `AppScope` that waits up to 5 s for the SDK callback.
 * `ContinuationIdentifierListener` turns that callback into a coroutine resume, saving the value
 * to the cache and to `OaidStore` first. A non-empty result is also attached to `StatsSdk` log
 * extras before the caller's callback receives it.
 */
package sg.bigo.fire.statistics.device

import android.content.Context
import android.os.Build
import android.text.TextUtils
import app.log.LogFacade
import app.report2.StatsSdk
import com.bun.miitmdid.core.JLibrary
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.supplier.IIdentifierListener
import com.bun.supplier.IdSupplier
import deviceid.Callback
import deviceid.OaidStore
import coroutine.AppScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

object OAIDUtil {

    /**
     * Set only after `InitEntry` returns without throwing, so a failed init is tried again on the
     * next call that passes a context.
     */
    private var initialized: Boolean = false
    /**
     * An empty string means "not known yet"; the listener writes this when the SDK reports
     * support.
     */
    private var cachedOaid: String = ""

    fun obtainOaid(): String {
        // While the cache is empty, every call reads `OaidStore` again, so a value saved later is
        // picked up.
        if (TextUtils.isEmpty(cachedOaid)) {
            cachedOaid = OaidStore.readOaid()
        }
        return cachedOaid
    }

    /**
     * 异步查询 OAID，设置 5s 超时.
     */
    fun requestOaid(mContext: Context?, mCallback: Callback?) {
        if (!initialized && null != mContext) {
            try {
                JLibrary.InitEntry(mContext.applicationContext) // 初始化SDK

                initialized = true
            } catch (e: Exception) {
                LogFacade.error("OAIDUtil", "initOAID exception:" + e.message)
            }
        }

        // If init failed but a context was given, execution carries on past this check and may
        // still query the SDK.
        if (!initialized && null == mContext) {
            LogFacade.error("OAIDUtil", "not init, but context is null!!")
            if (mCallback != null) {
                mCallback.onResult("")
            }
            return
        }

        val oaid = obtainOaid()
        if (oaid.isNotEmpty()) {
            if (mCallback != null) {
                mCallback.onResult(oaid)
            }
            return
        }

        if (null != mContext) {
            // Case-insensitive match, so "Samsung" and "SAMSUNG" also skip the query and fall
            // through to an empty result.
            if (!"samsung".equals(Build.MANUFACTURER, true)) {
                AppScope.get().launch {
                    // On a timeout after 5000 ms this yields null, and a null OAID also becomes
                    // "". In both cases the callback gets an empty string and nothing is sent to
                    // `StatsSdk`.
                    val ret = withTimeoutOrNull(5000) {
                        awaitOaid(mContext)
                    } ?: ""
                    if (ret.isNotEmpty()) {
                        val exJson = HashMap<String, String>().apply {
                            put("oaid", ret)
                        }
                        StatsSdk.getDefaultInstance().setLogExtra(exJson, true)
                    }
                    mCallback?.onResult(ret)
                }
                return
            }
        }
        mCallback?.onResult("")
    }

    private suspend fun awaitOaid(mContext: Context): String? {
        // Suspends until the listener resumes it. Even after a timeout has abandoned the wait, a
        // late `OnSupport` still updates `cachedOaid` and `OaidStore`.
        return suspendCancellableCoroutine { continuation ->
            MdidSdkHelper.InitSdk(mContext, true,
                ContinuationIdentifierListener(continuation)
            )
        }
    }

    private class ContinuationIdentifierListener(private val continuation: Continuation<String?>) : IIdentifierListener {
        override fun OnSupport(supported: Boolean, idSupplier: IdSupplier) {
            // The unsupported branch resumes with "" and leaves the cache and store untouched.
            if (supported) {
                LogFacade.info("OAIDUtil", "get oaid is ${idSupplier.oaid}")
                // A null OAID from the supplier is stored and returned as "".
                cachedOaid = idSupplier.oaid ?: ""
                OaidStore.saveOaid(cachedOaid)
                continuation.resume(cachedOaid)
            } else {
                continuation.resume("")
            }
        }
    }
}
