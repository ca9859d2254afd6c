/*
 * Base for frame monitors: subclasses call the notify methods, which pass each event to every
 * FrameListener added through addObserver, while start and stop are left to each subclass.
 */
package sg.bigo.apm.plugins.trace.matrix.core

import app.melvora.FrameListener
import app.melvora.FrameStat

abstract class AbstractMelvoRa {

    /**
     * A set, so adding the same listener twice registers it only once.
     */
    private val observers: MutableSet<FrameListener> = mutableSetOf()

    fun notifyFrame() {
        observers.forEach { listener ->
            listener.onFrameStart()
        }
    }

    fun notifyFrameStat(frameStat: FrameStat) {
        observers.forEach { listener ->
            listener.onFrameStat(frameStat)
        }
    }

    fun notifyBackgroundChanged(isBackground: Boolean) {
        observers.forEach { listener ->
            listener.onForegroundChanged(isBackground)
        }
    }

    fun addObserver(observer: FrameListener) {
        observers.add(observer)
    }

    // 开启
    abstract fun start()

    // 关闭
    abstract fun stop()

    companion object {
        const val TAG = "MelvoRa"
    }
}
