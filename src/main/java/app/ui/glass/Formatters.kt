package app.ui.glass

import androidx.compose.ui.graphics.Color
import java.util.Locale

/**
 * Byte count with a binary unit: 512 gives "512 B", 1536 "1.5 KB", 209715200 "200 MB". One
 * decimal below 100 of a unit, none from 100 up. Negative counts read as 0.
 */
fun formatBytes(bytes: Long): String {
    if (bytes < 1024L) return "${bytes.coerceAtLeast(0L)} B"
    val units = arrayOf("KB", "MB", "GB", "TB", "PB")
    var value = bytes / 1024.0
    var unit = 0
    while (value >= 1024.0 && unit < units.size - 1) {
        value /= 1024.0
        unit++
    }
    val pattern = if (value >= 100.0) "%.0f %s" else "%.1f %s"
    // Locale.ROOT keeps the decimal point a dot on every device.
    return String.format(Locale.ROOT, pattern, value, units[unit])
}

/** Transfer rate from bytes per second: 1536 gives "1.5 KB/s". */
fun formatRate(bytesPerSecond: Long): String = formatBytes(bytesPerSecond) + "/s"

/**
 * Elapsed time from milliseconds: "mm:ss" under an hour, "h:mm:ss" from there. 60000 gives
 * "01:00", 3723000 "1:02:03". Negative durations read as 0.
 */
fun formatDuration(millis: Long): String {
    val total = millis.coerceAtLeast(0L) / 1000L
    val h = total / 3600L
    val m = total % 3600L / 60L
    val s = total % 60L
    return if (h > 0L) {
        String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s)
    } else {
        String.format(Locale.ROOT, "%02d:%02d", m, s)
    }
}

/** TCP latency in ms; null (not measured yet, being measured, or unreachable) shows a dash. */
fun formatLatency(ms: Long?): String = if (ms == null) "— ms" else "$ms ms"

/** Colour of a latency figure: green under 150 ms, amber under 400 ms, red above, muted for null. */
fun latencyColor(ms: Long?): Color = when {
    ms == null -> GlassColors.TextMuted
    ms < 150L -> GlassColors.Success
    ms < 400L -> GlassColors.Warning
    else -> GlassColors.Danger
}

/**
 * Font size from a whole number, for the compiled-Compose UI files, which pass sizes as plain Ints
 * and carry text units packed: [packedSp] of the value.
 */
fun sp(value: Int): Long = packedSp(value.toFloat())

/** Font size from a fraction, as [sp] for whole numbers. */
fun sp(value: Double): Long = packedSp(value.toFloat())

/** TextUnit's packed value for `value`.sp: unit type Sp in the upper 32 bits, the Float below. */
internal fun packedSp(value: Float): Long = 0x1_0000_0000L or (value.toRawBits().toLong() and 0xFFFF_FFFFL)
