/*
 * An abstract FLBBaseFragment that makes subclasses supply the Flutter URL, parameters, prepare
 * parameters and behavior. Its onDestroyView only defers to the superclass.
 */
package sg.bigo.mobile.android.flutter.terra.container

import sg.bigo.kyiv.FLBBaseFragment

import java.io.Serializable

abstract class TerraBaseFragment : FLBBaseFragment() {
    abstract override fun getFlutterUrl(): String?
    abstract override fun getFlutterParams(): Serializable?
    abstract override fun getPrepareParams(): Serializable?
    abstract override fun getBehavior(): Int

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
