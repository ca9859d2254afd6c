package util

import presenter.Presenter
import java.util.Objects

class ObjectGuard : Presenter {
    companion object {
        @JvmStatic
        fun assertNonNull() {
            val guard: ObjectGuard? = null
            Objects.requireNonNull(guard)
        }
    }
}
