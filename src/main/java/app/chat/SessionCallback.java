package app.chat;

/**
 * Defines no methods; it only nests the empty Marker interface, so implementing either requires
 * nothing.
 */
public interface SessionCallback {
    interface Marker {
    }
}
