package app.compose;

/**
 * The Compose runtime's updateChangedFlags is public in its class file but internal to Kotlin
 * source, so Kotlin reaches it through this Java call.
 */
final class ChangedFlags {
    private ChangedFlags() {}

    static int update(int flags) {
        return androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags);
    }
}
