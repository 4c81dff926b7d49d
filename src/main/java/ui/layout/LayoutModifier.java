/*
 * Contract for measuring a measurable under long constraints within a measure scope.
 */
package ui.layout;

import ui.layout.E_2;
import ui.layout.G_2;
import ui.layout.H_2;

public interface LayoutModifier extends P.j_2 {
    G_2 measure(H_2 measureScope, E_2 measurable, long constraints);
}
