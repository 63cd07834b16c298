package app.version

/**
 * A dotted version name such as "1.10.2". Parts compare as numbers, so 1.10 is newer than 1.9; a
 * missing or non-numeric part counts as 0.
 */
class Version(val version: String) : Comparable<Version> {
    private val parts = version.split(".").map { it.toIntOrNull() ?: 0 }

    override fun compareTo(other: Version): Int {
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            val diff = parts.getOrElse(i) { 0 } - other.parts.getOrElse(i) { 0 }
            if (diff != 0) return diff
        }
        return 0
    }
}
