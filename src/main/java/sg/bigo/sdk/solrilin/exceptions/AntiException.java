/*
 * A checked exception that carries only a message string.
 */
package sg.bigo.sdk.solrilin.exceptions;

public class AntiException extends Exception {
    public AntiException(String message) {
        super(message);
    }
}
