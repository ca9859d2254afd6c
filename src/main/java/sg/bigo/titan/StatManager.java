/*
 * Abstract event sink handed to Titan.globalInitialize; each event carries a name, string
 * key-value pairs and an importance flag.
 */
package sg.bigo.titan;

import androidx.annotation.Keep;

import java.util.HashMap;

@Keep
public abstract class StatManager {

    public abstract void reportGeneralEvent(String eventName, HashMap<String, String> values,
                                     boolean isImportant);
}
