/*
 * Adapts a LinkdChannel to TimedCall's asynchronous call: start hands the stored request and
 * TimedCall's callback to sendRequest, and any IOException it throws passes straight out.
 */
package app.linkd2;

import java.io.IOException;

import app.httpclient.Callback;
import app.util6.TimedCall;
import okhttp3.r_2;
import okhttp3.u_2;

public class LinkdRequestAction implements TimedCall.AsyncCall<u_2, IOException> {

    public final LinkdChannel linkdChannel;

    public final r_2 request;

    public LinkdRequestAction(LinkdChannel channel, r_2 request) {
        this.linkdChannel = channel;
        this.request = request;
    }

    @Override
    public void start(Callback<u_2> callback) throws IOException {
        linkdChannel.sendRequest(request, callback);
    }
}
