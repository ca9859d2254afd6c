/*
 * A hand-built Kotlin property reference to DelegatingWebEngine's impl, where get and set act on
 * the receiver engine and the name, owner class and JVM signature are fixed values.
 */
package sg.bigo.mobile.android.nimbus.core

import app.web.DelegatingWebEngine
import app.web.NimbusWebEngine
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

class ImplPropertyReference(delegatingEngine: DelegatingWebEngine) : MutablePropertyReference0(delegatingEngine) {

    override fun get(): Any? {
        return (receiver as DelegatingWebEngine).impl
    }

    /**
     * A null value or one that is not a NimbusWebEngine makes the cast throw.
     */
    override fun set(value: Any?) {
        (receiver as DelegatingWebEngine).impl = value as NimbusWebEngine
    }

    override val name: String
        get() = "impl"

    override fun getOwner(): KDeclarationContainer {
        return DelegatingWebEngine::class
    }

    override fun getSignature(): String {
        return "getImpl()Lsg/bigo/mobile/android/nimbus/core/PageImpl;"
    }
}
