/*
 * Implements U_2 with an a() that does nothing when called.
 */
package ui.layout;

import ui.layout.U_2;

public final class EmptyDisposable implements U_2 {
    @Override
    public final void a() {
    }
}
