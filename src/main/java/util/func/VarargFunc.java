/*
 * Declares a function taking any number of untyped arguments and returning a result.
 */
package util.func;

public interface VarargFunc<R> {

    R call(Object... args);
}
