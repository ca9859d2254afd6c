/*
 * Declares a generic interface with no methods.
 */
package app.utils;

public interface Callback<T> {
}
