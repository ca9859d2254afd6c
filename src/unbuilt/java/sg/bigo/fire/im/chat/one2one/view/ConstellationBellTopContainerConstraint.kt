package sg.bigo.fire.im.chat.one2one.view

import androidx.constraintlayout.compose.ConstrainScope
import g2.g_2
import k2.b_2

// Places the element just below the top container, overlapping it by 1.5dp.
internal class ConstellationBellTopContainerConstraint(
    private val topContainer: b_2,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        // topContainer.a() is read each time this runs, not once at construction.
        constrainAs.k().b(topContainer.a(), g_2.f(-1.5f))
    }
}
