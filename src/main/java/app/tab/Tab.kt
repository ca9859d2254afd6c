/*
 * One main-page tab: its type, names, optional icon, and fragment factory.
 */
package app.tab

import sg.bigo.fire.component.BaseFragment
import sg.bigo.fire.mainpage.tab.ETab

data class Tab(
    val type: ETab,
    val name: String?,
    val displayName: String?,
    val iconRes: Int?,
    val fragmentBuilder: () -> BaseFragment
) {
}
