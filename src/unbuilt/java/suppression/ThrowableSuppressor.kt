/*
 * Calls Throwable.addSuppressed through reflection. The nested holder looks up the public method
 * once, on first use. addSuppressed then invokes it on cause with exception, and does nothing if
 * no matching method was found.
 */
package suppression

import java.lang.reflect.Method
import kotlin.random.Random

/**
 * 通过反射调用 Throwable 的 addSuppressed 方法
 */
open class ThrowableSuppressor {

    object SuppressedMethodHolder {
        @JvmField
        val addSuppressed: Method?

        init {
            val throwableClass = Throwable::class.java
            val throwableMethods = throwableClass.methods
            // 通过反射获取addSuppressed方法
            addSuppressed = throwableMethods.find { it.name == "addSuppressed" && it.parameterTypes.last() == throwableClass
            }
            // 查找 getSuppressed 方法，结果未使用
            throwableMethods.find { it.name == "getSuppressed" }
        }
    }

    /**
     * An exception thrown by the invoked method comes back wrapped in an
     * InvocationTargetException.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        SuppressedMethodHolder.addSuppressed?.invoke(cause, exception)
    }

    open fun createRandom(): Random {
        return kotlin.random.b_2()
    }

}
