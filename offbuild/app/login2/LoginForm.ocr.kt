// Out of the build: the part of LoginForm that belongs to another class, the OCR task poller
// (with readingtime.PollingTask; see polling.OcrTaskProcessCoroutine). Moved here unchanged from
// app/login2/LoginForm.kt; the phone login form does not use it.
package app.login2

import android.os.Handler
import android.os.Looper
import app.ocr.task.CreateOcrTaskCallback
import readingtime.PollingTask
import app.request.RequestData
import ed.u_2

class LoginFormOcr {
    /**
     * Ticks are posted on the main looper. countryCode stays null with this constructor.
     */
    constructor(activity: CreateOcrTaskCallback, binding: RequestData, repository: u_2) {
        this.activity = activity
        this.binding = binding
        this.repository = repository
        this.handler = Handler(Looper.getMainLooper())
        this.tickRunnable = PollingTask(this)
    }

    /**
     * Clears busy, removes pending ticks and zeroes countdown, which also resets the remembered
     * country index to 0.
     */
    fun stopCountdown() {
        busy = false
        (handler as Handler).removeCallbacks(tickRunnable as PollingTask)
        countdown = 0
    }

}
