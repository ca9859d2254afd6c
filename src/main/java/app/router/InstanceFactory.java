/*
 * Supplies objects by path, and RouterInfo calls create only for paths listed in getPaths.
 */
package app.router;

import java.util.HashSet;

public interface InstanceFactory {
    HashSet<String> getPaths();
    <E> E create(String path);
}
