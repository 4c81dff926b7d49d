/*
 * Adapts a three-argument measureBlock into j0.w_2. Method a passes the scope and measurable
 * through, wraps the raw constraints long in D0.b_2, and casts the block's result to G_2.
 */
package ui.layout;

import ui.layout.E_2;
import ui.layout.G_2;
import ui.layout.H_2;

public final class LayoutModifierImpl extends P.k_2 implements j0.w_2 {
    public y1.f_2 measureBlock;

    @Override
    public final G_2 a(H_2 measureScope, E_2 measurable, long constraints) {
        return (G_2) this.measureBlock.d(measureScope, measurable, new D0.b_2(constraints));
    }

    @Override
    public final String toString() {
        return "LayoutModifierImpl(measureBlock=" + this.measureBlock + ")";
    }
}
