// The restart lambdas of the compiled-Compose UI files import androidx.compose.runtime.updateChangedFlags,
// which the runtime keeps internal (its inline restart code reaches it). This public twin in the
// same package resolves that import line; it computes what the runtime's does (javap -c of
// RecomposeScopeImplKt): Same/Different bits of each argument's changed flags become Uncertain,
// Static stays.
@file:JvmName("ChangedFlagsBridge")

package androidx.compose.runtime

private const val LowBits = 0b001_001_001_001_001_001_001_001_001_001_0
private const val HighBits = 0b010_010_010_010_010_010_010_010_010_010_0

fun updateChangedFlags(flags: Int): Int {
    val low = flags and LowBits
    val high = flags and HighBits
    return flags and (LowBits or HighBits).inv() or (low or (high shr 1)) or (low shl 1 and high)
}
