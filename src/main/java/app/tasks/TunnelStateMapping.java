/*
 * Maps TunnelState ordinals for ON, STARTING and STOPPING to case numbers 1 to 3, leaving every
 * other constant, ERROR included, at 0. The array is sized from values(), so each ordinal has a
 * slot.
 */
package app.tasks;

import com.talvino.control.core.TunnelState;

public abstract class TunnelStateMapping {
    public static final int[] $SwitchMap$com$talvino$control$core$TunnelState;

    static {
        int[] mapping = new int[TunnelState.values().length];
        try {
            mapping[TunnelState.ON.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[TunnelState.STARTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[TunnelState.STOPPING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$talvino$control$core$TunnelState = mapping;
    }
}
