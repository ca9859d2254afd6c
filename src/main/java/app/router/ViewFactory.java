/*
 * Reports the paths a view factory handles, which RouterInfo.toString prints.
 */
package app.router;

import java.util.HashSet;

public interface ViewFactory<E> {
    HashSet<String> getPaths();
}
