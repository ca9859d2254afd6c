/*
 * Returns its argument unchanged, throwing a message-less NullPointerException when it is null.
 */
package app.util7;

public final class Preconditions2 {


    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
