/*
 * Declares one callback that reports a named event with string pairs, either in realtime or not.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.HashMap;

@Keep
public abstract class StatManager
{
    public abstract void reportGeneralEvent(String evtId, HashMap<String, String> map, boolean realtimeReport);
}
