/*
 * Factory that LocalServiceBridge calls to create a binder on first lookup.
 */
package app.binder;

public interface ServiceFetcher<T> {
    T create();
}
