/*
 * Sends HTTP requests from the Dart side through an HttpClient built from a ClientRegistry
 * profile. fetch reads the method and body type from HttpArgs and picks one of the client's send
 * calls. Each call gets two callbacks: one turns the response into a map and reports success. The
 * other reports an error whose code is the throwable's simple class name and whose message is its
 * toString text.
 */
package sg.bigo.mobile.android.flutter.terra.module

import app.net.ClientRegistry
import app.net.HttpClient
import app.terra.ArgumentHolder
import app.terra.BridgeResultWrapper
import model.HttpArgs
import app.network2.OkHttpRequester
import sg.bigo.mobile.android.flutter.terra.BaseAdapterProfileModule
import sg.bigo.mobile.android.flutter.terra.adapter.TerraRequestType

internal class TerraHttpModule(profile: ClientRegistry) : BaseAdapterProfileModule<ClientRegistry, HttpClient>(profile) {
    override fun getName(): String {
        return "TerraHttp"
    }

    fun fetch(call: ArgumentHolder<HttpArgs>, result: BridgeResultWrapper<Map<String, Any>>) {
        // Methods are matched as exact, case-sensitive strings, so only "GET" and "POST" reach a
        // send call.
        if (call.value.method() == "GET") {
            adapter.sendGet(
                call.value.url(),
                call.value.tag(),
                { response -> result.success(response.toMap()) },
                { er ->
                    result.error(er.javaClass.simpleName, er.toString(), null)
                })
        } else if (call.value.method() == "POST") {
            // For POST the body type picks the encoding: "json" goes to sendRequest with JSON, and
            // "file" uploads a file. Any other value, including null, goes to sendRequest with
            // FORMBODY.
            if (call.value.bodyType() == "json") {
                adapter.sendRequest(
                    call.value.url(),
                    call.value.tag(),
                    call.value.body(),
                    TerraRequestType.JSON,
                    { response -> result.success(response.toMap()) },
                    { er ->
                        result.error(er.javaClass.simpleName, er.toString(), null)
                    })
            } else if (call.value.bodyType() == "file") {
                // File uploads send a path and file name instead of the body. Both are asserted
                // non-null, so a missing one throws before any request starts.
                adapter.sendPost(
                    call.value.url(),
                    call.value.tag(),
                    call.value.filePath()!!,
                    call.value.fileName()!!,
                    { response -> result.success(response.toMap()) },
                    { er ->
                        result.error(er.javaClass.simpleName, er.toString(), null)
                    })
            } else {
                // any other body type is sent as a form body
                adapter.sendRequest(
                    call.value.url(),
                    call.value.tag(),
                    call.value.body(),
                    TerraRequestType.FORMBODY,
                    { response -> result.success(response.toMap()) },
                    { er ->
                        result.error(er.javaClass.simpleName, er.toString(), null)
                    })
            }
        }
    }

    override fun adapterClass(): Class<HttpClient> {
        return HttpClient::class.java
    }

    /**
     * Each client is a new OkHttpRequester built from the registry profile it is given.
     */
    override fun createFromProfile(profile: ClientRegistry): HttpClient {
        return OkHttpRequester(profile)
    }
}
