/*
 * Channel contract: asynchronous request sending with a result callback, plus a numeric strategy
 * looked up per URL.
 */
package app.linkd2;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import quavonex.client.ResultCallback;

public interface LinkdChannel {

    public void sendRequest(Request request, ResultCallback<Response> callback) throws IOException;

    public int getStrategy(String url);

}
