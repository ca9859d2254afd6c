/*
 * Resolves a property name by delegating to SystemPropPrefs.getString.
 */
package app.device2;

public class SystemProperties {
    public static String getProperty(String name) {
        return SystemPropPrefs.getString(name);
    }
}
