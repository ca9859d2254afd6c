/*
 * Provides one shared action whose calls all do nothing, so it can be used wherever an Action0 or
 * an Action1 is expected.
 */
package util.func;

import rx.functions.Action0;
import rx.functions.Action1;

public final class Actions {
    public static final NoOpAction NO_OP = new NoOpAction();

    /**
     * Returns the same shared instance, whatever the type arguments.
     */
    public static <T0, T1, T2, T3, T4, T5, T6, T7, T8> NoOpAction<T0, T1, T2, T3, T4, T5, T6, T7, T8> getNoOpAction() {
        return NO_OP;
    }

    public static final class NoOpAction<T0, T1, T2, T3, T4, T5, T6, T7, T8> implements Action0, Action1<T0> {

        @Override
        public void call() {
        }

        @Override
        public void call(T0 t) {
        }

        public void accept(T0 t, T1 t1) {
        }
    }
}
