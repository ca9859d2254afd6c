package quavonex.client;

/**
 * Receives the result of an asynchronous HTTP SDK call (a fetched token, a response sent over
 * linkd). No code of this app calls a member of it.
 */
public interface ResultCallback<T> {
}
