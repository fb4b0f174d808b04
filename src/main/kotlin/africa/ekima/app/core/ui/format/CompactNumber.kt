package africa.ekima.app.core.ui.format

/**
 * Compact human-readable rendering of a count: 950 -> "950", 1_243 -> "1.2K",
 * 45_000 -> "45K", 1_500_000 -> "1.5M". One decimal for K/M/B, trimmed when
 * whole (1_200 -> "1.2K", 1_000 -> "1K").
 */
fun formatCompactNumber(value: Int): String {
    val absValue = kotlin.math.abs(value)
    val sign = if (value < 0) "-" else ""
    return when {
        // The raw value already carries its own sign, so no prefix is added.
        absValue < 1_000 -> value.toString()
        // Values that round up to 1000 of a suffix move to the next one: 999_950 -> "1M".
        absValue < 999_950 -> sign + formatWithSuffix(absValue / 1_000.0, "K")
        absValue < 999_950_000 -> sign + formatWithSuffix(absValue / 1_000_000.0, "M")
        else -> sign + formatWithSuffix(absValue / 1_000_000_000.0, "B")
    }
}

private fun formatWithSuffix(scaled: Double, suffix: String): String {
    // One decimal, trailing ".0" trimmed.
    val rounded = kotlin.math.round(scaled * 10.0) / 10.0
    // Whole results print without a decimal, e.g. 45.0 becomes "45K".
    return if (rounded == rounded.toLong().toDouble()) "${rounded.toLong()}$suffix"
    else "$rounded$suffix"
}
