/*
 * Narrows Callable so that call declares no checked exception.
 */
package util.func;

import java.util.concurrent.Callable;

public interface ResultCallable<R> extends Callable<R> {

    @Override
    R call();
}
