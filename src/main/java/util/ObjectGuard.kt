/*
 * A Presenter whose companion offers a static check that throws NullPointerException when its
 * argument is null.
 */
package util

import presenter.Presenter
import java.util.Objects

class ObjectGuard : Presenter {
    companion object {
        @JvmStatic
        fun assertNonNull(guard: Any?) {
            Objects.requireNonNull(guard)
        }
    }
}
