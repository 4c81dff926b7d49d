/*
 * Measure result holding width, height and alignment lines, plus the scope, shared state and
 * placement block needed to place later. Method d hands the block one of two targets reached from
 * the state's root, chosen when d is called.
 */
package ui.layout;

import ui.layout.B_2;
import ui.layout.G_2;
import java.util.Map;

public final class MeasureResultImpl implements G_2 {
    public final int width;
    public final int height;
    public final Map alignmentLines;
    public final MeasureScopeImpl measureScope;
    public final B_2 state;
    public final y1.c_2 placementBlock;

    public MeasureResultImpl(int i, int i2, Map map, MeasureScopeImpl measureScopeImpl, B_2 subcomposeState, y1.c_2 function1) {
        this.width = i;
        this.height = i2;
        this.alignmentLines = map;
        this.measureScope = measureScopeImpl;
        this.state = subcomposeState;
        this.placementBlock = function1;
    }

    @Override
    public final Map a() {
        return this.alignmentLines;
    }

    @Override
    public final int b() {
        return this.width;
    }

    @Override
    public final int c() {
        return this.height;
    }

    @Override
    public final void d() {
        B_2 subcomposeState = this.state;
        boolean isLookingAhead = this.measureScope.Y();
        y1.c_2 function1 = this.placementBlock;
        // Y() is read at placement time. When it is true and the root's P delegate exists, the
        // block gets that delegate's p; in every other case, including a null P, it gets D_3.b.p.
        if (isLookingAhead) {
            j0.L_2 lookaheadDelegate = subcomposeState.i.D_3.b.P;
            if (lookaheadDelegate != null) {
                function1.invoke(lookaheadDelegate.p);
                return;
            }
        }
        function1.invoke(subcomposeState.i.D_3.b.p);
    }
}
