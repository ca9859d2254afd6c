/*
 * Abstract receiver either for a PBResponse, returning an int, or for an int error code.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

@Keep
public abstract class PBDelegate {

    public abstract int onResponse(PBResponse resp);

    public abstract void onError(int code);
}
