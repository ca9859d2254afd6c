package sg.bigo.fire.im.chat.one2one.view

import androidx.constraintlayout.compose.Measurer
import k2.p_2
import q1.o_2

// Semantics block that hands the constraint layout measurer to the semantics receiver.
internal class ConstellationBellSemantics(
    private val measurer: Measurer,
) : Function1<o_2, Unit> {
    /**
     * Forwards the same receiver and the stored measurer to p_2.a, nothing else.
     */
    override fun invoke(semantics: o_2) {
        p_2.a(semantics, measurer)
    }
}
