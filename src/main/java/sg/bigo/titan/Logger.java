/*
 * Abstract logging sink handed to Titan.globalInitialize; Level reports the active verbosity, and
 * the five Log methods each take a tag and a message for one severity.
 */
package sg.bigo.titan;

import androidx.annotation.Keep;

@Keep
public abstract class Logger {

    public abstract int Level();

    public abstract void LogV(String tag, String msg);

    public abstract void LogD(String tag, String msg);

    public abstract void LogI(String tag, String msg);

    public abstract void LogW(String tag, String msg);

    public abstract void LogE(String tag, String msg);
}
