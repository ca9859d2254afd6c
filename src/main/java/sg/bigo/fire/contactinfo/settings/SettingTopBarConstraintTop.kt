/*
 * Constraint block that anchors the element to the parent's start with a 15 dp margin and centers
 * it vertically between the parent's top and bottom.
 */
package sg.bigo.fire.contactinfo.settings

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object SettingTopBarConstraintTop : (ConstrainScope) -> Unit {

    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(constrainScope.parent.start, 15.dp)
        constrainScope.top.linkTo(constrainScope.parent.top)
        constrainScope.bottom.linkTo(constrainScope.parent.bottom)
    }
}
