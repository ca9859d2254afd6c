/*
 * Checked exception holding just a detail message, passed to Exception unchanged.
 */
package sg.bigo.fire.jsoncheck;

public class JsonNoValueException extends Exception {
    public JsonNoValueException(String message) {
        super(message);
    }
}
