/*
 * Checked exception thrown by JsonCheck when the string to parse is null.
 */
package sg.bigo.fire.jsoncheck;

public class JsonStrNullException extends Exception {
    public JsonStrNullException(String msg) {
        super(msg);
    }
}
