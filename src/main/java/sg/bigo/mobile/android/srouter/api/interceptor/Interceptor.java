/*
 * Defines one routing step, which receives a host exposing the intent being routed.
 */
package sg.bigo.mobile.android.srouter.api.interceptor;

import android.content.Intent;

public interface Interceptor {

     interface Host {
        Intent getIntent();
    }

    void intercept(Host host);

}
