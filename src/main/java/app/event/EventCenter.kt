/*
 * Static facade over the sg.bigo.fire.event functions: it registers and unregisters observers by
 * object, and getService returns the proxy built for a given interface class.
 */
package app.event

import sg.bigo.fire.event.getProxy
import sg.bigo.fire.event.registerObserver
import sg.bigo.fire.event.unregisterObserver

/**
 * 事件中心
 */
class EventCenter private constructor() {

    companion object {
        fun register(observer: Any) {
            registerObserver(observer)
        }

        fun unregister(observer: Any) {
            unregisterObserver(observer)
        }

        @JvmStatic
        fun <T : Any> getService(clz: Class<T>): T {
            return getProxy(clz)
        }
    }

}
