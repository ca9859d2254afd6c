/*
 * Reports MIUI when build.prop, read once through BuildProperties, defines at least one of three
 * MIUI keys; absent keys read as null.
 */
package app.util7;

public class MiuiUtils {
    public static boolean isMiui() {
        BuildProperties prop = BuildProperties.getInstance();
        return prop.getProperty("ro.miui.ui.version.code", null) != null
                || prop.getProperty("ro.miui.ui.version.name", null) != null
                || prop.getProperty("ro.miui.internal.storage", null) != null;
    }
}
