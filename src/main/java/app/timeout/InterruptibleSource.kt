/*
 * Interrupts the thread that is blocked in read when its coroutine is cancelled, through one
 * AtomicInteger state shared by the cancel callback and the reading thread. The object must be
 * built on the thread that will read, because that thread becomes the interrupt target. read sets
 * the state to CREATED while the call runs and back to WAITING after it. onCancel either
 * interrupts at once or leaves CANCELLING for the next read to act on. finish ends the cycle,
 * after which a cancel does nothing.
 */
package app.timeout

import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CancellableContinuation
import okio.Buffer
import okio.ForwardingSource
import okio.Source

/**
 * Lets a blocking read be interrupted when a coroutine is cancelled. A cancel during read
 * interrupts the owner thread at once. A cancel outside read is only recorded, and the owner
 * thread is interrupted when the next read starts.
 */
class InterruptibleSource(
    continuation: CancellableContinuation<*>,
    delegate: Source
) : ForwardingSource(delegate), (Throwable?) -> Unit {

    private val state = AtomicInteger(STATE_WAITING)

    /**
     * Captured at construction, so interrupts go to the constructing thread.
     */
    private val ownerThread: Thread = Thread.currentThread()

    /**
     * If the continuation is already cancelled, registering runs onCancel at once, so after this
     * the state may be WAITING or already a cancel state; any other state throws.
     */
    init {
        // 注册取消回调
        continuation.invokeOnCancellation(this)

        var done = false
        while(!done) {
            // 当前状态
            val current = state.get()
            when(current) {
                STATE_WAITING -> {
                    done = state.compareAndSet(current, STATE_WAITING)
                }

                STATE_CANCELLING,
                STATE_INTERRUPTING,
                STATE_INTERRUPTED -> {
                    done = true
                }
                else -> illegalState(current)
            }
        }
    }

    /**
     * Acts as the cancellation handler and ignores the cause.
     */
    override fun invoke(cause: Throwable?) {
        onCancel()
    }

    /**
     * If a cancel is pending, setInterruptible(true) interrupts before the delegate read starts.
     * The finally block restores WAITING even when the read throws, so a later cancel is only
     * recorded.
     */
    @Throws(IOException::class)
    override fun read(sink: Buffer, byteCount: Long): Long {
        try {
            // 在执行阻塞方法前，先切换状态为可中断状态
            setInterruptible(true)
            return super.read(sink, byteCount)
        } finally {
            // 阻塞执行结束后，重置为不可中断状态
            setInterruptible(false)
        }
    }

    /**
     * Entering CANCELLING performs the interrupt whichever way interruptible is set. Once
     * INTERRUPTED, each call clears the flag and leaves the state as it is.
     */
    fun setInterruptible(interruptible: Boolean) {
        var done = false
        while (!done) {
            // 当前状态
            val current = state.get()
            when (current) {

                STATE_CREATED, STATE_WAITING -> {
                    done = when {
                        // 切换为可中断状态
                        interruptible -> {
                            state.compareAndSet(current, STATE_CREATED)

                        }
                        // 切换为不可中断状态
                        else -> {
                            state.compareAndSet(current, STATE_WAITING)
                        }
                    }
                }

                // 切换为中断状态
                STATE_CANCELLING -> {

                    // Claiming INTERRUPTING first makes sure only one thread interrupts; the other
                    // paths spin until INTERRUPTED is stored.
                    done = state.compareAndSet(current, STATE_INTERRUPTING)
                    if (done) {
                        // 中断线程
                        ownerThread.interrupt()

                        // 切换为已中断状态
                        state.set(STATE_INTERRUPTED)

                    }
                }

                STATE_INTERRUPTING -> {
                    // Spins until the interrupting thread stores INTERRUPTED.
                    continue
                }

                STATE_INTERRUPTED -> {
                    // 清掉中断标志
                    Thread.interrupted()
                    done = true
                }
                else -> illegalState(current)
            }
        }
    }

    /**
     * This throws in CREATED (during a read) and in FINISHED (a second call). INTERRUPTED stays as
     * it is.
     */
    fun finish() {
        var done = false
        while (!done) {
            // 当前状态
            val current = state.get()
            when (current) {

                STATE_WAITING, STATE_CANCELLING -> {
                    // A pending CANCELLING is dropped here, so no interrupt follows.
                    done = state.compareAndSet(current, STATE_FINISHED)
                }

                STATE_INTERRUPTING -> {
                    continue
                }

                STATE_INTERRUPTED -> {
                    // 清掉中断标志
                    Thread.interrupted()
                    done = true
                }
                else -> illegalState(current)
            }
        }
    }

    fun illegalState(state: Int): Nothing {
        throw IllegalStateException("Illegal state: $state")
    }

    fun onCancel() {
        var done = false
        while (!done) {
            // 当前状态
            val current = state.get()
            when (current) {

                STATE_CREATED -> {
                    // A cancel during a read interrupts at once.
                    done = state.compareAndSet(current, STATE_INTERRUPTING)
                    if (done) {
                        // 中断线程
                        ownerThread.interrupt()

                        // 切换为已中断状态
                        state.set(STATE_INTERRUPTED)

                    }
                }

                // Outside a read, the cancel is only recorded; the next setInterruptible call
                // carries out the interrupt.
                STATE_WAITING -> {
                    done = state.compareAndSet(current, STATE_CANCELLING)
                }

                // A cancel already recorded or carried out, or a finished source, needs no further
                // action.
                STATE_CANCELLING,
                STATE_FINISHED,
                STATE_INTERRUPTING,
                STATE_INTERRUPTED -> {
                    done = true
                }
                else -> illegalState(current)
            }
        }
    }

    /**
     * WAITING and CREATED switch around each read; WAITING goes to CANCELLING on cancel;
     * CANCELLING or CREATED go through INTERRUPTING to INTERRUPTED; WAITING or CANCELLING go to
     * FINISHED. No code path leaves INTERRUPTED or FINISHED.
     */
    private companion object {
        // 可中断
        const val STATE_CREATED = 0
        // 不可中断（初始状态）
        const val STATE_WAITING = 1
        // 完成
        const val STATE_FINISHED = 2
        // 取消
        const val STATE_CANCELLING = 3
        // 中断
        const val STATE_INTERRUPTING = 4
        // 已中断
        const val STATE_INTERRUPTED = 5
    }
}
