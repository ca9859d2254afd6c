package sg.bigo.fire.im.chat.one2one.view

import androidx.constraintlayout.compose.ConstrainScope

// Pins the bell container to the parent's top, start and end.
internal object ConstellationBellTopConstraint : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        // Only one horizontal link is made, so nothing constrains the opposite edge; all margins
        // are zero.
        ConstrainScope.HorizontalAnchorable.c(constrainAs.k(), constrainAs.h().e(), 0.0f, 2)
        ConstrainScope.VerticalAnchorable.d(constrainAs.i(), constrainAs.h().d(), 0.0f, 2)
        ConstrainScope.VerticalAnchorable.d(constrainAs.f(), constrainAs.h().b(), 0.0f, 2)
    }
}
