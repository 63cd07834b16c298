/*
 * Each run, if the form is busy, increments countdown, passes it with 50 to repository, then gives
 * activity a PollingCallback wrapping this task.
 */
package readingtime

import app.login2.LoginForm

class PollingTask(val state: LoginForm) : Runnable {

    override fun run() {
        val fragment = state
        if (fragment.busy) {
            // Count this attempt before reporting progress
            ++fragment.countdown
            fragment.repository(fragment.countdown, 50)
            fragment.activity(PollingCallback(fragment, this))
        }
    }
}
