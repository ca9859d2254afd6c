package io

import app.web.WebRequest
import app.web.WebResponse
import sg.bigo.mobile.android.nimbus.engine.ResourceServer
import titan.TitanSdk
import webview2.HttpEngine

/**
 * The resource server web pages' requests go through (ajaxRequestAgency): the app's own HTTP
 * client, with its hosts, headers and interceptors.
 */
class DefaultRequestEngine : ResourceServer {

    private val engine by lazy { HttpEngine(TitanSdk.getInstance().getHttpClient().getClient()) }

    override fun getPriority(url: String): Int = engine.getPriority(url)

    override fun process(request: WebRequest): WebResponse = engine.process(request)
}
