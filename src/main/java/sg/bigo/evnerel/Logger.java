/*
 * Abstract logging sink with an int level query and five tag-plus-content methods, running from
 * verbose to error.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

@Keep
public abstract class Logger {
    public abstract int Level();

    public abstract void LogV(String tag, String content);

    public abstract void LogD(String tag, String content);

    public abstract void LogI(String tag, String content);

    public abstract void LogW(String tag, String content);

    public abstract void LogE(String tag, String content);
}
