/*
 * Base for request strategies: subclasses implement fetch, and the constructor's int is stored as
 * the mode that NetworkRequests.estimateSize uses to pick a formula (1 GET, 2 POST). shouldRetry
 * returns true unless overridden.
 */
package gc;

import android.content.Context;

import java.net.MalformedURLException;
import java.util.List;

public abstract class RequestStrategy {
    public int mode;

    public RequestStrategy(int i) {
        this.mode = i;
    }

    public abstract String fetch(Context context, String url, List<RequestParam> list) throws MalformedURLException;

    public int getMode() {
        return this.mode;
    }

    public boolean shouldRetry() {
        return true;
    }
}
