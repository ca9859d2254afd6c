/*
 * Five stored lambdas supply content that takes a scope, a composer and a change mask, and draws
 * only when the mask test fails or composer.r() is false. The first two load the resources
 * R.string.nd and R.string.nj and hand them to textHelloDeveloper. Each also passes q_2.d(16), the
 * color b0_2.b.g(), and padding of 10 at the sides and 5 above and below. The other three pass
 * fixed Chinese labels to TextKt with q_2.d(13). All are built once, each with its own key,
 * through b_2.c.
 */
package sg.bigo.fire.developer

import a0.s_2
import a1.b0_2
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.material.TextKt
import g2.g_2
import g2.q_2
import j0.f_2
import p1.c_2
import r0.b_2
import sg.bigo.fire.R
import v0.d_2

object `ComposableSingletons$DevelopLayoutKt` {

    @JvmField
    var `lambda-1`: (s_2, f_2, Int) -> Unit = b_2.c(-985537186, false) { scope: s_2, composer: f_2, changed: Int ->
        // Skip when nothing changed and the composer allows skipping
        if (((changed and 0x51) xor 0x10) == 0 && composer.r()) {
            // Worked mask: changed = 0x10 gives (0x10 and 0x51) xor 0x10 = 0, so skipping is
            // possible. changed = 0x11 leaves 1, and the content is drawn.
            composer.A()
        } else {
            val text = c_2.b(R.string.nd, composer)
            val fontSize = q_2.d(16)
            val color = b0_2.b.g()
            // Each padding value goes through g_2.f with its result discarded. The raw floats then
            // reach PaddingKt.k in start, top, end, bottom order.
            val start = 10f
            g_2.f(start)
            val end = 10f
            g_2.f(end)
            val top = 5f
            g_2.f(top)
            val bottom = 5f
            g_2.f(bottom)
            // The 0, 25088 and 4 are forwarded unchanged alongside the composer.
            textHelloDeveloper(PaddingKt.k(d_2.M, start, top, end, bottom), text, 0, color, fontSize, composer, 25088, 4)
        }
    } as (s_2, f_2, Int) -> Unit

    @JvmField
    var `lambda-2`: (s_2, f_2, Int) -> Unit = b_2.c(-985536940, false) { scope: s_2, composer: f_2, changed: Int ->
        if (((changed and 0x51) xor 0x10) == 0 && composer.r()) {
            composer.A()
        } else {
            // Identical to lambda-1 apart from R.string.nj and the key, so a layout change must be
            // made in both.
            val text = c_2.b(R.string.nj, composer)
            val fontSize = q_2.d(16)
            val color = b0_2.b.g()
            val start = 10f
            g_2.f(start)
            val end = 10f
            g_2.f(end)
            val top = 5f
            g_2.f(top)
            val bottom = 5f
            g_2.f(bottom)
            textHelloDeveloper(PaddingKt.k(d_2.M, start, top, end, bottom), text, 0, color, fontSize, composer, 25088, 4)
        }
    } as (s_2, f_2, Int) -> Unit

    @JvmField
    var `lambda-3`: (s_2, f_2, Int) -> Unit = b_2.c(-985535637, false) { scope: s_2, composer: f_2, changed: Int ->
        if (((changed and 0x51) xor 0x10) == 0 && composer.r()) {
            composer.A()
        } else {
            // The label reads "make Java crash". Only the text differs from the next two lambdas.
            TextKt.c("造Java崩溃", null, 0L, q_2.d(13), null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 3078, 64, 65526)
        }
    } as (s_2, f_2, Int) -> Unit

    @JvmField
    var `lambda-4`: (s_2, f_2, Int) -> Unit = b_2.c(-985535941, false) { scope: s_2, composer: f_2, changed: Int ->
        if (((changed and 0x51) xor 0x10) == 0 && composer.r()) {
            composer.A()
        } else {
            // Same call as lambda-3, with the native-crash label.
            TextKt.c("造Native崩溃", null, 0L, q_2.d(13), null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 3078, 64, 65526)
        }
    } as (s_2, f_2, Int) -> Unit

    @JvmField
    var `lambda-5`: (s_2, f_2, Int) -> Unit = b_2.c(-985535363, false) { scope: s_2, composer: f_2, changed: Int ->
        if (((changed and 0x51) xor 0x10) == 0 && composer.r()) {
            composer.A()
        } else {
            // Same call again, with the ANR label.
            TextKt.c("造ANR", null, 0L, q_2.d(13), null, null, null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 3078, 64, 65526)
        }
    } as (s_2, f_2, Int) -> Unit

    /**
     * The fields are public var, so reassigning one changes what later callers of these getters
     * receive.
     */
    fun `getLambda-1`(): (s_2, f_2, Int) -> Unit {
        return `lambda-1`
    }

    fun `getLambda-2`(): (s_2, f_2, Int) -> Unit {
        return `lambda-2`
    }

    fun `getLambda-3`(): (s_2, f_2, Int) -> Unit {
        return `lambda-3`
    }

    fun `getLambda-4`(): (s_2, f_2, Int) -> Unit {
        return `lambda-4`
    }

    fun `getLambda-5`(): (s_2, f_2, Int) -> Unit {
        return `lambda-5`
    }
}
