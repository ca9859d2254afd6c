/*
 * Declares a function of two arguments that returns one result.
 */
package util.func;

public interface Func2<T1, T2, R> {

    R apply(T1 first, T2 second);
}
