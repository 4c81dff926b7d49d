/*
 * Modifier node whose J ignores its argument and returns this node, carrying a mutable value.
 */
package ui.layout;

import j0.e0_2;

public final class IdentityModifier extends P.k_2 implements e0_2 {
    public Object value;

    @Override
    public final Object J(Object obj) {
        return this;
    }
}
