package util.func;

/**
 * Callback that takes no arguments and returns nothing.
 */
public interface Action {

    void call();
}
