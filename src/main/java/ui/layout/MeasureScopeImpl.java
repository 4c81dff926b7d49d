/*
 * Measure scope over a shared state object. H checks a size and wraps it in a MeasureResultImpl,
 * and V finds or creates the child node for a slot id and moves it to the state's position l.
 * SubcomposeLayoutPolicy.b sets direction, density and font scale and resets l to 0 before a pass,
 * and each V call then advances l by one.
 */
package ui.layout;

import androidx.compose.ui.node.a_2;
import ui.layout.B_2;
import ui.layout.G_2;
import ui.layout.X_2;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MeasureScopeImpl implements X_2 {
    public final B_2 subcomposeState;
    public D0.m_2 layoutDirection;
    public float density;
    public float fontScale;

    public MeasureScopeImpl(B_2 subcomposeState) {
        this.subcomposeState = subcomposeState;
        // Until SubcomposeLayoutPolicy.b first runs, the direction is Rtl and density and
        // fontScale hold Java's default 0.
        this.layoutDirection = D0.m_2.Rtl;
    }

    @Override
    public final G_2 H(int i, int i2, Map map, y1.c_2 function1) {
        // Each dimension has to fit in 24 bits.
        if ((-16777216 & i) == 0 && (i2 & -16777216) == 0) {
            // For example, 16777215 by 100 passes, while 16777216 or any negative value hits the
            // mask and throws.
            return new MeasureResultImpl(i, i2, map, this, this.subcomposeState, function1);
        }
        String message = D.m_2.g(i, i2, "Size(", " x ", ") is out of range. Each dimension must be between 0 and 16777215.");
        throw new IllegalStateException(message.toString());
    }

    @Override
    public final List V(Object obj, y1.e_2 function2) {
        B_2 subcomposeState = this.subcomposeState;
        subcomposeState.e();
        a_2 root = subcomposeState.i;
        int i = root.E.c;
        // Accepted only when root.E.c is 1, 2, 3 or 4. Y() treats 2 and 4 as true, and the return
        // picks m() for 1 and 3 and l() otherwise.
        if (i != 1 && i != 3 && i != 2 && i != 4) {
            throw new IllegalStateException("subcompose can only be used inside the measure or layout blocks".toString());
        }
        HashMap slotNodes = subcomposeState.o;
        a_2 node = (a_2) slotNodes.get(obj);
        // Lookup order: the o map, then removal from r, which decrements w and requires it to be
        // positive, then j(obj), and only then a new node inserted at index l, with root.s held
        // true just during the insert.
        if (node == null) {
            node = (a_2) subcomposeState.r.remove(obj);
            if (node != null) {
                int precomposedCount = subcomposeState.w;
                if (precomposedCount <= 0) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                subcomposeState.w = precomposedCount - 1;
            } else {
                node = subcomposeState.j(obj);
                if (node == null) {
                    int insertIndex = subcomposeState.l;
                    a_2 newNode = new a_2(2, 0, true);
                    root.s = true;
                    root.w(insertIndex, newNode);
                    root.s = false;
                    node = newNode;
                }
            }
            slotNodes.put(obj, node);
        }
        List children = root.p();
        int currentIndex = subcomposeState.l;
        Object current = currentIndex < 0 || currentIndex > l1.m_2.q0(children) ? null : children.get(currentIndex);
        // Keeps children in call order. With l at 2, a node at index 5 moves to 2, but a node at
        // index 1 was already placed in this pass, so its key is a duplicate and V throws.
        if (current != node) {
            int indexOf = root.p().indexOf(node);
            int targetIndex = subcomposeState.l;
            if (indexOf < targetIndex) {
                throw new IllegalArgumentException("Key \"" + obj + "\" was already used. If you are using LazyColumn/Row please make sure you provide a unique key for each item.");
            }
            if (targetIndex != indexOf) {
                root.s = true;
                root.G(indexOf, targetIndex, 1);
                root.s = false;
            }
        }
        subcomposeState.l++;
        subcomposeState.h(node, obj, function2);
        return (i == 1 || i == 3) ? node.m() : node.l();
    }

    @Override
    public final boolean Y() {
        int i = this.subcomposeState.i.E.c;
        return i == 4 || i == 2;
    }

    @Override
    public final float e() {
        return this.density;
    }

    @Override
    public final D0.m_2 getLayoutDirection() {
        return this.layoutDirection;
    }

    @Override
    public final float z() {
        return this.fontScale;
    }
}
