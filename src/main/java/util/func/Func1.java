package util.func;

/**
 * Function from one T to an R.
 */
public interface Func1<T, R> {

    R call(T t);
}
