/*
 * Builds the constellation bell content inside a constraint layout: three drawable images and one
 * bordered, padded column, each tied to its own reference from the scope. The column lays out a
 * header and three rows separated by spacers. invoke gets a composer and a change mask. Bitmask
 * tests on that mask, and on the constructor's changed value, decide whether this content is built
 * or composer.A() is called instead. The column's layout node is then set up in a fixed order:
 * read density and layout direction, enter the node, set them with the measure policy through
 * Updater, then compose the children. The data object and dirtyInlined pass unchanged from the
 * constructor into all four row composables.
 */
package sg.bigo.fire.im.chat.one2one.view

import a1.f1_2
import androidx.compose.foundation.BorderKt
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.Updater
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.unit.LayoutDirection
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import g2.g_2
import j0.d0_2
import j0.e_2
import j0.f_2
import j0.q0_2
import sg.bigo.fire.R
import v0.d_2
import x.c_2

// Content of the constellation bell constraint layout: three decorative images
// around a bordered column that shows the bell data.
internal class ConstellationBellContent(
    private val scope: ConstraintLayoutScope,
    private val changed: Int,
    private val onHelpersChanged: () -> Unit,
    private val dataInlined: d0_2<*>,
    private val dirtyInlined: Int,
) : Function2<f_2, Int, Unit> {
    override fun invoke(composer: f_2, changed: Int) {
        // The composer.r() test is reached only when bits 0, 1 and 3 of changed equal 0b0010. For
        // example, changed = 2 or 6 qualifies (bit 2 is masked out), while changed = 3 gives
        // 0b0011 xor 0b0010 = 1 and goes straight to the else branch.
        if (((changed and 0b1011) xor 0b0010) == 0 && composer.r()) {
            composer.A()
        } else {
            scope.b()
            val previousHelpersHashCode = 0
            scope.c()
            val thisScope = scope
            // Kotlin applies these infix calls left to right: shift right by 3, keep mask 112,
            // then set 0x8. For example, 128 shr 3 = 16, 16 and 112 = 16, and 16 or 8 = 24.
            val changed1 = this.changed shr 0x3 and 112 or 0x8
            val dirty = if ((changed1 and 0b1110) == 0) {
                changed1 or if (composer.Q(thisScope)) 0x4 else 0x2
            } else changed1
            // With dirty = 24, masking by 0b1011011 leaves 24, and xor with 0b0010010 gives 10,
            // which is nonzero, so the images and column are built.
            if (((dirty and 0b1011011) xor 0b0010010) != 0 || !composer.r()) {
                // ref2 goes to the column and the other three to the images, so each element gets
                // its own constraint block.
                val refs = thisScope.f()
                val ref1 = refs.a()
                val ref2 = refs.b()
                val ref3 = refs.c()
                val ref4 = refs.d()

                val ref1Painter = p1.b_2.c(R.drawable.la, composer, 0)
                val modifier = d_2.M

                ImageKt.b(
                    ref1Painter,
                    "image of left top",
                    thisScope.d(SizeKt.o(SizeKt.C(modifier, g_2.f(70.5f)), g_2.f(68f)), ref1) { constrainAs: ConstrainScope ->
                        ConstrainScope.HorizontalAnchorable.c(constrainAs.k(), constrainAs.h().e(), 0.0f, 2)
                        // The left-top image uses the k/i anchor pair. The right-top one swaps i
                        // for f, the right-bottom one uses f and e, and the column applies all
                        // four.
                        ConstrainScope.VerticalAnchorable.d(constrainAs.i(), constrainAs.h().d(), 0.0f, 2)
                    },
                    null, null, 0.0f, null, composer, 56, 120,
                )

                val ref3Painter = p1.b_2.c(R.drawable.lc, composer, 0)
                ImageKt.b(
                    ref3Painter,
                    "image of right top",
                    thisScope.d(SizeKt.o(SizeKt.C(modifier, g_2.f(70.5f)), g_2.f(68f)), ref3) { constrainAs: ConstrainScope ->
                        ConstrainScope.HorizontalAnchorable.c(constrainAs.k(), constrainAs.h().e(), 0.0f, 2)
                        ConstrainScope.VerticalAnchorable.d(constrainAs.f(), constrainAs.h().b(), 0.0f, 2)
                    },
                    null, null, 0.0f, null, composer, 56, 120,
                )

                // The bottom-right image gets larger size values, 123.5 and 104, than the 70.5 and
                // 68 shared by both top images.
                val ref4Painter = p1.b_2.c(R.drawable.lb, composer, 0)
                ImageKt.b(
                    ref4Painter,
                    "image of right bottom",
                    thisScope.d(SizeKt.o(SizeKt.C(modifier, g_2.f(123.5f)), g_2.f(104f)), ref4) { constrainAs: ConstrainScope ->
                        ConstrainScope.VerticalAnchorable.d(constrainAs.f(), constrainAs.h().b(), 0.0f, 2)
                        ConstrainScope.HorizontalAnchorable.c(constrainAs.e(), constrainAs.h().a(), 0.0f, 2)
                    },
                    null, null, 0.0f, null, composer, 56, 120,
                )

                // Radius 10, border width 1 and colour 0xFFE2DEFF form the column outline, and
                // padding 18, 0, 18, 16 wraps the bordered modifier.
                val shape = c0.g_2.c(g_2.f(10f))
                val borderColor = a1.d0_2.c(0xFFE2DEFF)
                val border = c_2(g_2.f(1f), f1_2(borderColor, null), null)
                val columnModifier = PaddingKt.k(
                    BorderKt.f(
                        SizeKt.n(
                            thisScope.d(modifier, ref2) { constrainAs: ConstrainScope ->
                                ConstrainScope.HorizontalAnchorable.c(constrainAs.k(), constrainAs.h().e(), 0.0f, 2)
                                ConstrainScope.VerticalAnchorable.d(constrainAs.i(), constrainAs.h().d(), 0.0f, 2)
                                ConstrainScope.VerticalAnchorable.d(constrainAs.f(), constrainAs.h().b(), 0.0f, 2)
                                ConstrainScope.HorizontalAnchorable.c(constrainAs.e(), constrainAs.h().a(), 0.0f, 2)
                            },
                            0.0f,
                            1,
                        ),
                        border,
                        shape,
                    ),
                    g_2.f(18f), g_2.f(0f), g_2.f(18f), g_2.f(16f),
                )

                // Column layout
                val columnChanged = 0
                // Four composer.e calls open groups in this stretch, and four composer.N calls
                // close them at the end; keep their counts in step when changing groups.
                composer.e(-1113031299)
                ComposerKt.R(composer, "C(Column)P(2,3,1)71@3450L61,72@3516L133:Column.kt#2w3rfo")
                val verticalArrangement = a0.b_2.a.f()
                val horizontalAlignment = v0.a_2.a.k()
                val measurePolicy = ColumnKt.a(
                    verticalArrangement,
                    horizontalAlignment,
                    composer,
                    (columnChanged shr 3 and 0xe) or (columnChanged shr 3 and 0x70),
                )
                // columnChanged is 0, so layoutChanged, nodeChanged and contentChanged below all
                // compute to 0.
                val layoutChanged = columnChanged shl 3 and 0x70
                composer.e(1376089335)
                ComposerKt.R(composer, "C(Layout)P(!1,2)71@2788L7,72@2843L7,73@2855L389:Layout.kt#80mrfh")
                // Each local read is wrapped in its own ComposerKt.T/S pair, and the result is
                // cast to the type the Updater calls expect.
                val densityLocal = CompositionLocalsKt.e()
                ComposerKt.T(composer, 103361330, "C:CompositionLocal.kt#9igjgp")
                val densityValue = composer.D(densityLocal)
                ComposerKt.S(composer)
                val density = densityValue as g2.d_2
                val layoutDirectionLocal = CompositionLocalsKt.i()
                ComposerKt.T(composer, 103361330, "C:CompositionLocal.kt#9igjgp")
                val layoutDirectionValue = composer.D(layoutDirectionLocal)
                ComposerKt.S(composer)
                val layoutDirection = layoutDirectionValue as LayoutDirection
                val nodeCompanion = ComposeUiNode.D
                val factory = nodeCompanion.a()
                val skippableUpdate = LayoutKt.c(columnModifier)
                val nodeChanged = layoutChanged shl 9 and 0x1c00
                // If composer.t() is not a j0.d_2, e_2.c() runs and a NullPointerException is
                // thrown before the node is entered.
                if (composer.t() !is j0.d_2<*>) {
                    e_2.c()
                    throw NullPointerException()
                }
                composer.q()
                if (composer.l()) {
                    composer.R(factory)
                } else {
                    composer.H()
                }
                composer.s()
                // Measure policy, density and layout direction are set through the companion's d,
                // b and c accessors before the modifier update runs.
                val updater = Updater.a(composer)
                Updater.c(updater, measurePolicy, nodeCompanion.d())
                Updater.c(updater, density, nodeCompanion.b())
                Updater.c(updater, layoutDirection, nodeCompanion.c())
                composer.h()
                skippableUpdate.invoke(q0_2.a(composer), composer, nodeChanged shr 3 and 0x70)
                composer.e(2058660585)
                val contentChanged = nodeChanged shr 9 and 0xe
                composer.e(276693241)
                ComposerKt.R(composer, "C73@3564L9:Column.kt#2w3rfo")
                // contentChanged is 0, so 0 xor 2 = 2 and the body is not skipped.
                if (((contentChanged and 0xb) xor 2) == 0 && composer.r()) {
                    composer.A()
                } else {
                    // scopeChanged works out to 6; 6 and 0x51 is 0, and xor 0x10 gives 0x10, so
                    // the rows are composed.
                    val scopeChanged = columnChanged shr 6 and 0x70 or 6
                    if (((scopeChanged and 0x51) xor 0x10) == 0 && composer.r()) {
                        composer.A()
                    } else {
                        // Each row receives the same data and only bits 1 to 3 of dirtyInlined;
                        // for example, 0x1F becomes 0xE. The spacers give gaps of 15, 5.5 and 5.5.
                        ConstellationBellHeader(dataInlined, composer, dirtyInlined and 0xe)
                        SpacerKt.a(SizeKt.o(modifier, g_2.f(15f)), composer, 6)
                        ConstellationBellUpperRow(dataInlined, composer, dirtyInlined and 0xe)
                        SpacerKt.a(SizeKt.o(modifier, g_2.f(5.5f)), composer, 6)
                        ConstellationBellMiddleRow(dataInlined, composer, dirtyInlined and 0xe)
                        SpacerKt.a(SizeKt.o(modifier, g_2.f(5.5f)), composer, 6)
                        ConstellationBellLowerRow(dataInlined, composer, dirtyInlined and 0xe)
                    }
                }
                // Four N calls and one O close this stretch, matching the four e calls and the
                // single node entry above.
                composer.N()
                composer.N()
                composer.O()
                composer.N()
                composer.N()
            } else {
                composer.A()
            }
            // scope.b() runs again after the layout body, as it did before scope.c() at the start.
            scope.b()
            if (previousHelpersHashCode != 0) {
                onHelpersChanged()
            }
        }
    }
}
