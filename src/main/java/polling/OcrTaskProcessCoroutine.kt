package polling

import android.os.Handler
import android.os.Looper
import com.wellero.android.model.IvyError
import com.wellero.android.model.OcrTaskResponse
import timer.RetryTimer

/**
 * Polls an OCR task on the main looper: every tick (timer's interval) fetch asks for the task, and
 * progress gets (attempt, 50). A finished task, a failed one, an error or the 50th attempt ends the
 * polling and goes to the registered listener.
 */
class OcrTaskProcessCoroutine(
    private val fetch: ((OcrTaskResponse?, Throwable?) -> Unit) -> Unit,
    private val timer: RetryTimer,
    private val progress: (Int, Int) -> Unit,
) {
    private val handler = Handler(Looper.getMainLooper())
    private var busy = false
    private var count = 0
    private var listener: ((OcrTaskResponse?, Throwable?) -> Unit)? = null

    private val tick: Runnable = Runnable {
        if (!busy) return@Runnable
        ++count
        progress(count, 50)
        fetch { response, error ->
            if (!busy) return@fetch
            val state = response?.state
            when {
                error != null -> finish(null, error)
                state == "SUCCESS" || state == "FAILURE" -> finish(response, null)
                count >= 50 -> finish(null, IvyError.POLLING_TIMEOUT)
                else -> handler.postDelayed(tick, timer.intervalMillis)
            }
        }
    }

    private fun finish(response: OcrTaskResponse?, error: Throwable?) {
        stop()
        listener?.invoke(response, error)
    }

    fun registerListener(listener: (OcrTaskResponse?, Throwable?) -> Unit) {
        this.listener = listener
        busy = true
        handler.post(tick)
    }

    fun stop() {
        busy = false
        handler.removeCallbacks(tick)
        count = 0
    }
}
