/*
 * Scope that forwards density, unit and layout queries to the MeasureScopeImpl taken from the
 * state's p field. SubcomposeLayoutPolicy.b rewrites that scope's direction, density and font
 * scale before each measure. V records each requested slot id in call order, advances the state's
 * m counter that SubcomposeLayoutPolicy.b resets to 0, and returns that slot's measurables.
 */
package ui.layout;

import androidx.compose.ui.node.a_2;
import ui.layout.B_2;
import ui.layout.G_2;
import ui.layout.H_2;
import ui.layout.U_2;
import ui.layout.X_2;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LookaheadScopeImpl implements X_2, H_2 {
    public final B_2 state;
    public final MeasureScopeImpl measureScope;

    public LookaheadScopeImpl(B_2 subcomposeState) {
        this.state = subcomposeState;
        this.measureScope = subcomposeState.p;
    }

    @Override
    public final long C(float f) {
        return this.measureScope.C(f);
    }

    @Override
    public final G_2 H(int width, int height, Map alignmentLines, y1.c_2 placementBlock) {
        return this.measureScope.H(width, height, alignmentLines, placementBlock);
    }

    @Override
    public final List V(Object slotId, y1.e_2 content) {
        B_2 subcomposeState = this.state;
        // Fast path: a slot already in the o map whose m() is non-null returns at once, leaving
        // the order list and m untouched.
        a_2 node = (a_2) subcomposeState.o.get(slotId);
        List measurables = node != null ? node.m() : null;
        if (measurables != null) {
            return measurables;
        }
        F.h_2 slotIds = subcomposeState.u;
        int size = slotIds.k;
        int index = subcomposeState.m;
        // index must not exceed the list size. With size 2, index 2 appends the id, index 1 places
        // it at position 1 through o, and index 3 throws.
        if (size < index) {
            throw new IllegalArgumentException("Error: currentPostLookaheadIndex cannot be greater than the size of thepostLookaheadComposedSlotIds list.".toString());
        }
        if (size == index) {
            slotIds.b(slotId);
        } else {
            slotIds.o(index, slotId);
        }
        subcomposeState.m++;
        HashMap precomposed = subcomposeState.r;
        // Only an id not yet in the precomposed map r is composed through g. Its handle goes into
        // t, and then the root gets M(true) when root.E.c is 3, or N with true and 2 otherwise.
        if (!precomposed.containsKey(slotId)) {
            U_2 handle = subcomposeState.g(slotId, content);
            subcomposeState.t.put(slotId, handle);
            a_2 root = subcomposeState.i;
            if (root.E.c == 3) {
                root.M(true);
            } else {
                a_2.N(root, true, 2);
            }
        }
        a_2 precomposedNode = (a_2) precomposed.get(slotId);
        List result;
        // When a precomposed node exists, each child in the list from E.o.e0() gets L.b set to
        // true before the list is returned. Without such a node, l1.t_2.i is returned.
        if (precomposedNode != null) {
            result = precomposedNode.E.o.e0();
            F.e_2 children = (F.e_2) result;
            int count = children.i.k;
            for (int childIndex = 0; childIndex < count; childIndex++) {
                ((j0.H_2) children.get(childIndex)).L.b = true;
            }
        } else {
            result = l1.t_2.i;
        }
        return result;
    }

    @Override
    public final float W(int i) {
        return this.measureScope.W(i);
    }

    @Override
    public final boolean Y() {
        return this.measureScope.Y();
    }

    @Override
    public final float c0(long j) {
        return this.measureScope.c0(j);
    }

    /**
     * d0 and r0 are inverse conversions by density: with density 2, d0(10) gives 5 and r0(10)
     * gives 20. At density 0, d0 yields infinity or NaN.
     */
    @Override
    public final float d0(float f) {
        return f / this.measureScope.e();
    }

    @Override
    public final float e() {
        return this.measureScope.density;
    }

    @Override
    public final float f(long j) {
        return this.measureScope.f(j);
    }

    @Override
    public final long f0(long j) {
        return this.measureScope.f0(j);
    }

    @Override
    public final D0.m_2 getLayoutDirection() {
        return this.measureScope.layoutDirection;
    }

    @Override
    public final long l0(float f) {
        return this.measureScope.l0(f);
    }

    @Override
    public final int m(float f) {
        return this.measureScope.m(f);
    }

    @Override
    public final long n0(long j) {
        return this.measureScope.n0(j);
    }

    @Override
    public final float r0(float f) {
        return this.measureScope.e() * f;
    }

    @Override
    public final float z() {
        return this.measureScope.fontScale;
    }
}
