/*
 * Builds a table from each ApkUpdater.Phase ordinal to a fixed case number from 1 to 7, so a
 * switch over a phase can index this array rather than depend on ordinal values. The table is
 * filled once, when the class initializes, and is published through the single static field.
 */
package app.ui;

import com.talvino.control.core.net.ApkUpdater;

public abstract class ApkUpdatePhaseSwitchMap {

    public static final int[] $SwitchMap$com$talvino$control$core$net$ApkUpdater$Phase;

    static {
        // Sized from values() so every current ordinal has a slot, and a slot not assigned below
        // stays 0. Each assignment sits in its own try, so a constant missing at run time only
        // skips that slot.
        int[] ordinals = new int[ApkUpdater.Phase.values().length];
        try {
            ordinals[ApkUpdater.Phase.IDLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ApkUpdater.Phase.CONNECTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ApkUpdater.Phase.DOWNLOADING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ApkUpdater.Phase.VERIFYING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ApkUpdater.Phase.READY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ApkUpdater.Phase.PAUSED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ApkUpdater.Phase.ERROR.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$talvino$control$core$net$ApkUpdater$Phase = ordinals;
    }
}
