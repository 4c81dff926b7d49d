/*
 * Measure policy that runs a measure block against shared state. Method b first copies direction,
 * density and font scale from the incoming scope into the state's p scope, then picks one of two
 * passes.
 */
package ui.layout;

import ui.layout.B_2;
import ui.layout.G_2;
import ui.layout.H_2;
import ui.layout.x_2;
import java.util.List;

public final class SubcomposeLayoutPolicy extends j0.B_2 {
    public final B_2 state;
    public final y1.e_2 measureBlock;

    public SubcomposeLayoutPolicy(B_2 subcomposeState, y1.e_2 function2, String str) {
        super(str);
        this.state = subcomposeState;
        this.measureBlock = function2;
    }

    @Override
    public final G_2 b(H_2 measureScope, List list, long j) {
        B_2 subcomposeState = this.state;
        subcomposeState.p.layoutDirection = measureScope.getLayoutDirection();
        subcomposeState.p.density = measureScope.e();
        subcomposeState.p.fontScale = measureScope.z();
        boolean isLookingAhead = measureScope.Y();
        y1.e_2 function2 = this.measureBlock;
        // Outside lookahead with root.k set, m restarts at 0, the block runs with q, and the
        // result is wrapped with m's final value and 0. Otherwise l restarts, the block runs with
        // p, and the wrap gets l and 1. Without these resets the V calls would keep counting from
        // the previous pass.
        if (!isLookingAhead && subcomposeState.i.k != null) {
            subcomposeState.m = 0;
            G_2 measureResult = (G_2) function2.invoke(subcomposeState.q, new D0.b_2(j));
            int postLookaheadIndex = subcomposeState.m;
            return new x_2(measureResult, subcomposeState, postLookaheadIndex, measureResult, 0);
        }
        subcomposeState.l = 0;
        G_2 measureResult = (G_2) function2.invoke(subcomposeState.p, new D0.b_2(j));
        int index = subcomposeState.l;
        return new x_2(measureResult, subcomposeState, index, measureResult, 1);
    }
}
