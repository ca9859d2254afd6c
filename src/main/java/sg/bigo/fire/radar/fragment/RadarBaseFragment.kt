/*
 * Gives radar fragments a shared check of the TitanSdk lbsLinkd connection state.
 */
package sg.bigo.fire.radar.fragment

import sg.bigo.fire.component.BaseFragment
import titan.TitanSdk

open class RadarBaseFragment : BaseFragment() {
    /**
     * Returns true only when the state is exactly 1.
     */
    fun isLinkdContect(): Boolean {
        return TitanSdk.getInstance().lbsLinkd.state() == 1
    }
}
