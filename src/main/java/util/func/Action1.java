package util.func;

/**
 * Callback that takes one value of type T and returns nothing.
 */
public interface Action1<T> {

    void call(T t);
}
