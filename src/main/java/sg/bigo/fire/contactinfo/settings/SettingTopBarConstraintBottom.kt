/*
 * Constraint block that links all four edges to the matching parent edges, which centers the
 * element both horizontally and vertically inside the parent.
 */
package sg.bigo.fire.contactinfo.settings

import androidx.constraintlayout.compose.ConstrainScope

object SettingTopBarConstraintBottom : (ConstrainScope) -> Unit {

    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(constrainScope.parent.start)
        constrainScope.end.linkTo(constrainScope.parent.end)
        constrainScope.top.linkTo(constrainScope.parent.top)
        constrainScope.bottom.linkTo(constrainScope.parent.bottom)
    }
}
