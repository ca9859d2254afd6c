/*
 * Outside production mode, logs connection details around each OkHttp request. Before proceeding,
 * it writes the URL, remote socket address, protocol and local socket address. When proceeding
 * throws, it calls ConfigHolder.clearDnsCache and logs the error message with the remote address
 * and protocol. The exception is always rethrown. In production mode the request simply proceeds.
 */
package net.landevex;

import app.util.IpUtils;

import quavonex.client.ConfigHolder;
import httpclient.HttpLog;

import java.io.IOException;

import netcore.ConnectionHandle;

import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealConnection;

public class NetworkLogInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();

        String url = request.url().toString();

        if (!ConfigHolder.isProductionMode()) {

            String serverIP = null;
            // The connection is cast to RealConnection, so it must be one. When none is available,
            // the address and protocol print as null and the local address stays empty.
            if (chain.connection() != null
                    && ((RealConnection) chain.connection()).route() != null) {
                serverIP = "" + ((RealConnection) chain.connection()).route().socketAddress();
            }

            ConnectionHandle conn = chain.connection();
            Protocol protocol = null;
            if (conn != null) {
                protocol = ((RealConnection) conn).protocol();
            }

            String clientIP = "";
            if (conn != null
                    && ((RealConnection) conn).socket() != null
                    && ((RealConnection) conn).socket().getLocalSocketAddress() != null) {
                clientIP = ((RealConnection) conn).socket().getLocalSocketAddress().toString();
            }

            String msg = "--> networking " + url + " (host:" + serverIP + ") " + protocol + " - " + clientIP;
            HttpLog.warn("app-http", msg);
        }

        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            if (!ConfigHolder.isProductionMode()) {
                ConfigHolder.clearDnsCache();

                int ip = 0;
                String ipString = IpUtils.intToIp(ip);

                String serverAddress = null;
                String protocolName = null;
                if (chain.connection() != null) {
                    protocolName = ((RealConnection) chain.connection()).protocol().toString();
                }

                if (chain.connection() != null && ((RealConnection) chain.connection()).route() != null) {
                    serverAddress = "" + ((RealConnection) chain.connection()).route().socketAddress().getAddress();
                }

                HttpLog.warn("app-http", "--> ,ErrorMessage:" + e.getMessage() + ",url:" + url + ",(serIP:" + serverAddress + ",clientIp:" + ipString + "),protocol:" + protocolName);
            }

            // Catching Exception still compiles under the IOException clause through precise
            // rethrow, since only IOException and unchecked exceptions can leave proceed. The
            // caller receives the original exception object.
            throw e;
        }

        return response;
    }
}
