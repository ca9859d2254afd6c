package x9;

import java.lang.reflect.AccessibleObject;

public abstract class b_2 {
    // Picks the implementation by the running Java version
    public static final b_2 a = (v9.c_2.c() < 9) ? new a_2() : new c_2();

    /**
     * Returns the one shared instance, chosen once when this class initializes.
     */
    public static b_2 a() {
        return a;
    }

    public abstract void b(AccessibleObject accessibleObject);
}
