/*
 * Stores one process-wide int, initially 60, that is read and replaced through static accessors.
 */
package appkeys;

public class KeyHolder {
    public static int key = 60;

    public static void setKey(int key) {
        KeyHolder.key = key;
    }

    public static int getKey() {
        return key;
    }
}
