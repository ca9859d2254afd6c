/*
 * Receives either an int error code or a response, and returns an int for the response.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

@Keep
public abstract class YYDelegate
{
    public abstract void onError(int errorCode);

    public abstract int onResponse(YYResponse yyResponse);
}
