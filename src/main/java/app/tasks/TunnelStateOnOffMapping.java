/*
 * Maps TunnelState.ON to case 1 and OFF to case 2 for the switch in TunnelStateCollector, leaving
 * every other ordinal at 0.
 */
package app.tasks;

import com.talvino.control.core.TunnelState;

public abstract class TunnelStateOnOffMapping {
    public static final int[] $SwitchMap$com$talvino$control$core$TunnelState;

    static {
        int[] mapping = new int[TunnelState.values().length];
        try {
            mapping[TunnelState.ON.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[TunnelState.OFF.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$talvino$control$core$TunnelState = mapping;
    }
}
