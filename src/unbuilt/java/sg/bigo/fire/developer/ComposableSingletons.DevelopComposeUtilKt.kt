/*
 * Two stored lambdas, each created once through b_2.c with a fixed integer key, take a composer
 * and a change mask. Unless the mask test and composer.r() allow calling composer.A() instead, one
 * hands a label to IconKt and the other passes a 68f width to SpacerKt. The getters return the
 * current field values.
 */
package sg.bigo.fire.developer

import a0.s_2
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.material.IconKt
import g2.g_2
import j0.f_2
import r0.b_2
import v0.d_2

object `ComposableSingletons$DevelopComposeUtilKt` {

    @JvmField
    var `lambda-1`: (f_2, Int) -> Unit = b_2.c(-985535170, false) { composer: f_2, changed: Int ->
        // Skip when nothing changed and the composer allows skipping
        if (((changed and 0xb) xor 2) == 0 && composer.r()) {
            // The test needs changed and 0xb to be exactly 2: changed = 2 gives 0 and may skip,
            // while changed = 3 gives 1 and always draws.
            composer.A()
        } else {
            // The Chinese text reads "return to login page". The values 48 and 12 are passed
            // through unchanged.
            IconKt.c(h0.a_2.a(g0.a_2.a), "返回登录页面", null, 0L, composer, 48, 12)
        }
    } as (f_2, Int) -> Unit

    @JvmField
    var `lambda-3`: (s_2, f_2, Int) -> Unit = b_2.c(-985535256, false) { scope: s_2, composer: f_2, changed: Int ->
        if (((changed and 0x51) xor 0x10) == 0 && composer.r()) {
            // Here the kept bits must equal 0x10: changed = 16 gives 0, while changed = 17 gives 1
            // and forces drawing.
            composer.A()
        } else {
            val width = 68f
            // The result of g_2.f is dropped, and the raw 68f goes on to SizeKt.C.
            g_2.f(width)
            SpacerKt.a(SizeKt.C(d_2.M, width), composer, 6)
        }
    } as (s_2, f_2, Int) -> Unit

    fun `getLambda-1`(): (f_2, Int) -> Unit {
        return `lambda-1`
    }

    fun `getLambda-3`(): (s_2, f_2, Int) -> Unit {
        return `lambda-3`
    }
}
