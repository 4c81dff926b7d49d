/*
 * Maps TunnelState ordinals to switch case numbers: ON to 1 and ERROR to 2, with every other state
 * left at 0. A constant missing at run time leaves its slot at 0 instead of failing
 * initialization.
 */
package app.ui;

import com.talvino.control.core.TunnelState;

public abstract class TunnelStateErrorSwitchMap {

    public static final int[] $SwitchMap$com$talvino$control$core$TunnelState;

    static {
        int[] ordinals = new int[TunnelState.values().length];
        try {
            ordinals[TunnelState.ON.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[TunnelState.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$talvino$control$core$TunnelState = ordinals;
    }
}
