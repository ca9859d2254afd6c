/*
 * Makes a reflective member accessible by calling setAccessible(true) on it.
 */
package x9;

import java.lang.reflect.AccessibleObject;

public final class a_2
        extends b_2 {
    @Override
    public void b(AccessibleObject accessibleObject) {
        accessibleObject.setAccessible(true);
    }
}
