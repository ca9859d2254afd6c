/*
 * A concrete fragment that holds its Flutter URL, parameters, prepare parameters and behavior in
 * public fields and returns them from the getters that TerraBaseFragment requires. newInstance
 * builds it through FLBBaseFragment.create and fills those fields. onSaveInstanceState writes the
 * fields to the bundle, and onCreate reads them back before calling super, so they are restored
 * before the superclass's onCreate runs.
 */
package sg.bigo.mobile.android.flutter.terra.container

import android.os.Bundle

import sg.bigo.kyiv.FLBBaseFragment

import java.io.Serializable
import java.util.HashMap

open class TerraFragment : TerraBaseFragment() {
    companion object {
        /**
         * 请在此处统一定义constructor
         */
        fun newInstance(
            flutterUrl: String?,
            flutterParams: Serializable?,
            prepareParams: Serializable?,
            behavior: Int
        ): TerraFragment {
            val fragment = FLBBaseFragment.create(
                TerraFragment::class.java
            )
            fragment.mUrl = flutterUrl
            fragment.mParams = flutterParams
            fragment.mPrepareParams = prepareParams
            fragment.mBehavior = behavior
            return fragment
        }
    }

    var mUrl: String? = null
    var mParams: Serializable? = null
    var mPrepareParams: Serializable? = null
    /**
     * -1 marks a behavior that was never set. A bundle without the key would restore 0, because
     * getInt defaults to 0.
     */
    var mBehavior: Int = -1
    override fun getFlutterUrl(): String? {
        return mUrl
    }

    override fun getFlutterParams(): Serializable? {
        return mParams
    }

    override fun getPrepareParams(): Serializable? {
        return mPrepareParams
    }

    override fun getBehavior(): Int {
        return mBehavior
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // The current URL is kept as the default when the saved value is missing or null,
            // while the other fields take the saved value as is.
            mUrl = savedInstanceState.getString("url", mUrl)
            mParams = savedInstanceState.getSerializable("params")
            mPrepareParams = savedInstanceState.getSerializable("prepareParams")
            mBehavior = savedInstanceState.getInt("behavior")

        }
        super.onCreate(savedInstanceState)

    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("url", mUrl)
        outState.putSerializable("params", mParams)
        outState.putSerializable("prepareParams", mPrepareParams)
        outState.putInt("behavior", mBehavior)
        super.onSaveInstanceState(outState)
    }
}
