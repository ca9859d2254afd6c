package app.linkd2;

import java.io.IOException;

import app.httpclient.Callback;
import okhttp3.r_2;
import okhttp3.u_2;

public interface LinkdChannel {

    public void sendRequest(r_2 request, Callback<u_2> callback) throws IOException;

    /**
     * url may be null when the request has no URL text.
     */
    public int getStrategy(String url);

}
