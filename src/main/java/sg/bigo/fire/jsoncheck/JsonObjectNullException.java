/*
 * Checked exception whose sole state is the message given at construction.
 */
package sg.bigo.fire.jsoncheck;

public class JsonObjectNullException extends Exception {
    public JsonObjectNullException(String message) {
        super(message);
    }
}
