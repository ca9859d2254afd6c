/*
 * Thread-safe sequential ints: getAndIncrement returns the pre-increment value, so calls yield 1,
 * 2, 3 and so on.
 */
package app.web

import java.util.concurrent.atomic.AtomicInteger

/**
 * ID生成器
 */
object IdGenerator {

    /**
     * 计数器
     */
    private val counter = AtomicInteger(1)

    /**
     * 获取下一个ID
     * @return 生成的新ID
     */
    fun nextId(): Int {
        return counter.getAndIncrement()
    }
}
