/*
 * Builds a table from TunnelState ordinals to switch case numbers: ON 1, STARTING 2, STOPPING 3,
 * ERROR 4, and 0 for any other constant. Each store is guarded by NoSuchFieldError, so the table
 * still builds if one of those constants is absent at runtime.
 */
package app.tasks;

import com.talvino.control.core.TunnelState;

public abstract class TunnelStateErrorMapping {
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
        try {
            mapping[TunnelState.ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$talvino$control$core$TunnelState = mapping;
    }
}
