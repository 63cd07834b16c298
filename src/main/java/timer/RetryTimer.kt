package timer

// The interval between two polls of an OCR task, in seconds.
class RetryTimer(val seconds: Int) {
    val intervalMillis: Long get() = seconds * 1000L
}
