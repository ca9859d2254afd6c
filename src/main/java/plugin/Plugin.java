package plugin;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Base class for plugins.
 */
public abstract class Plugin {

    /**
     * Does nothing by default.
     */
    public void onPrepare() {

    }

    /**
     * @return the plugin name
     */
    @NonNull
    public abstract String getName();

    /**
     * @return the plugin support status
     */
    public abstract boolean isSupported(Context context);

    /**
     * The one required action; onPrepare is the optional hook with an empty default.
     */
    public abstract void execute();
}
