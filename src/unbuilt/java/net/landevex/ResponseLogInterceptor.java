/*
 * Logs at debug level each response that is null or has a status other than 200, with the remote
 * socket address when known. It also logs each failure whose message lacks Canceled. The response
 * or exception is passed through unchanged.
 */
package net.landevex;

import httpclient.HttpLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealConnection;

public class ResponseLogInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        try {
            Response response = chain.proceed(request);
            String serverIP = null;
            if (chain.connection() != null
                    && ((RealConnection) chain.connection()).route() != null) {
                serverIP = "" + ((RealConnection) chain.connection()).route().socketAddress().toString();
            }

            if (response == null) {
                HttpLog.debug("app-http", "url=" + request.url() + ", response=null,serverIP:" + serverIP);
            } else if (response.code() != 200) {
                HttpLog.debug("app-http", "url=" + response.request().url() + ", status code=" + response.code() + ",serverIP:" + serverIP);
            }

            return response;
        } catch (Exception e) {
            // A null message counts as empty, so the check below cannot throw. The match is
            // case-sensitive, so canceled in lower case is still logged.
            String message = e.getMessage() == null ? "" : e.getMessage();
            boolean isCancel = message.contains("Canceled");
            if (!isCancel) {
                HttpLog.debug("app-http", "url=" + request.url() + ", error=" + e);
            }

            throw e;
        }
    }
}
