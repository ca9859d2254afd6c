/*
 * Wraps a layout node with a p_2 modifier. Intrinsic sizes go through H1, which reads the p_2
 * value from a lazily created state cell that n1 refreshes. Alignment lines come from a cached map
 * or from the wrapped node plus its position. Drawing forwards to the wrapped node.
 */
package androidx.compose.ui.node

import a1.b0_2
import a1.h_2
import a1.q0_2
import a1.v_2
import androidx.compose.runtime.mutableStateOf
import g2.j_2
import j0.d0_2
import l1.c0_2
import l1.g_2
import l1.p_2
import m1.e_2

/**
 * A [LayoutNodeWrapper] that is a modifier modified layout.
 */
internal class b_2(
    wrapped: LayoutNodeWrapper,
    modifier: p_2
) : m1.a_2<p_2>(wrapped, modifier) {
    private var B : d0_2<p_2>? = null

    override fun measure(constraints: Long): c0_2 {
        w0(constraints)
        with(z1()) {
            s1(n0(X0(), c1(), constraints))
        }
        val p = T0()
        if (p != null) {
            p.f(v0())
        }
        return this
    }

    /**
     * All four intrinsic queries use H1() rather than z1() directly, so each one reads the state
     * cell.
     */
    override fun minIntrinsicWidth(height: Int): Int {
        return H1().D(X0(), c1(), height)
    }

    override fun maxIntrinsicWidth(height: Int): Int {
        return H1().q(X0(), c1(), height)
    }

    override fun minIntrinsicHeight(width: Int): Int {
        return H1().h0(X0(), c1(), width)
    }

    override fun maxIntrinsicHeight(width: Int): Int {
        return H1().Q(X0(), c1(), width)
    }

    // The modifier is read through a snapshot state so that reads are observed
    fun H1(): p_2 {
        // The first call creates the cell from z1() and stores it in B; later calls reuse it, so
        // only n1 changes its value.
        val ms = B ?: mutableStateOf(z1())
        B = ms
        return ms.value
    }

    override fun n1() {
        super.n1()
        // If H1 has never run, B is null and this line does nothing.
        B?.value = z1()
    }

    override fun B0(alignmentLine: l1.a_2): Int {
        // A line already in W0().b() wins. A key mapped to null returns Integer.MIN_VALUE, the
        // same "no line" value returned below.
        if (W0().b().containsKey(alignmentLine)) {
            return W0().b().get(alignmentLine) ?: Integer.MIN_VALUE
        }
        val positionInWrapped = c1().x(alignmentLine)
        if (positionInWrapped == Integer.MIN_VALUE) {
            return Integer.MIN_VALUE
        }
        t1(true)
        q0(Y0(), e1(), U0())
        t1(false)
        // Example: a position of 10 in the wrapped node plus a component of 4 from c1().Y0()
        // (j_2.g for a g_2 line, j_2.f otherwise) returns 14.
        return positionInWrapped +
            if (alignmentLine is g_2) {
                j_2.g(c1().Y0())
            } else {
                j_2.f(c1().Y0())
            }
    }

    override fun o1(canvas: v_2) {
        c1().D0(canvas)
        if (e_2.b(V0()).showLayoutBounds) {
            E0(canvas, C)
        }
    }

    companion object {
        /**
         * C is built once, in the companion, and shared by every instance.
         */
        val C = h_2.a().apply {
            x(b0_2.b.b())
            z(1f)
            w(q0_2.a.b())
        }
    }
}
