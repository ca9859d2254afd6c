package antiutil;

import android.content.Context;

import app.utils.ProcessUtils2;

/** The name of the process a risk report comes from ("" when it can't be read). */
public final class ProcessNameHelper {

    public static String getProcessName(Context context) {
        String name = ProcessUtils2.getProcessName();
        return name != null ? name : "";
    }
}
