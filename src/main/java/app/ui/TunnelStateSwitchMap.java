/*
 * Maps TunnelState ordinals to switch case numbers for three states, ON to 1, STARTING to 2 and
 * ERROR to 3, and leaves all others at 0. Each assignment catches NoSuchFieldError, so a missing
 * constant only leaves its own slot at 0.
 */
package app.ui;

import com.talvino.control.core.TunnelState;

public abstract class TunnelStateSwitchMap {

    public static final int[] $SwitchMap$com$talvino$control$core$TunnelState;

    static {
        int[] ordinals = new int[TunnelState.values().length];
        try {
            ordinals[TunnelState.ON.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[TunnelState.STARTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[TunnelState.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$talvino$control$core$TunnelState = ordinals;
    }
}
