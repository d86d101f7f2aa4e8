package app.resources

import java.util.Locale

/**
 * Null/blank-safe string coercion. Returns "" for null or whitespace-only input,
 * else the trimmed text.
 */
fun nullToEmpty(value: String?): String = if (value.isNullOrBlank()) "" else value.trim()

/**
 * Upper-cased (Locale.US) text after the first '.', or the whole text when it has none.
 * Returns "any application" for null/blank input.
 */
fun normalizePackageKey(value: String?): String =
    if (value.isNullOrBlank()) "any application" else value.substring(value.indexOf(".") + 1).uppercase(Locale.US)

/**
 * Trimmed text with every non-alphanumeric char replaced by '_'. Returns "" for null/blank input.
 */
fun toSafeFileName(value: String?): String = nullToEmpty(value).replace(Regex("[^A-Za-z0-9]"), "_")

/**
 * Zero-fallback Int coercion: returns the value when provided, else 0.
 */
fun intOrZero(value: Int?): Int = value ?: 0
