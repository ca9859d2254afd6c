/*
 * Checked exception that only carries a detail message to the caller.
 */
package sg.bigo.fire.jsoncheck;

public class JsonKeyNullException extends Exception {
    public JsonKeyNullException(String messagge) {
        super(messagge);
    }
}
