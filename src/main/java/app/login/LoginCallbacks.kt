/*
 * Handles the results that drive login in a LoginActivity, with requestCode choosing how invoke
 * reads its argument: 0 takes an Int countdown value, while 1, 2 and any other code take a Result.
 * Code 1 starts a timer that lowers the view model's countdown once per second. Code 0 relabels
 * the send button for each countdown value and, at zero, stops the timer and enables sending
 * again. Code 2 and the remaining codes finish a login by closing the web dialog or saving the
 * user's token, and every branch returns Unit.
 */
package app.login

import android.widget.TextView
import android.widget.Toast
import com.wellero.android.databinding.ActivityProfileBinding
import com.wellero.android.R
import com.wellero.android.login.LoginActivity
import com.wellero.android.model.Token
import com.wellero.android.model.User
import app.functions.OneArgCallback
import java.util.Timer
import kotlin.concurrent.timerTask
import app.result.Error
import app.result.Result
import app.result.Success
import app.util.AppUtils

class LoginCallbacks(val activity: LoginActivity, val requestCode: Int) : OneArgCallback {
    override fun invoke(p1: Any?): Any {
        when(requestCode) {
            0 -> {
                val data = p1 as Int
                // Zero ends the countdown, so the timer is cancelled and cleared and a later send
                // can install a fresh one.
                if (data == 0) {
                    val viewModel = activity.loginViewModel
                    val timer = viewModel.timer
                    if (timer != null) { 
                        timer.cancel()
                        viewModel.timer = null
                    }
                }
                val form = activity.loginForm
                if (form != null) {
                    // A value such as 42 shows as 42 followed by the get_code_again text, while
                    // negative values leave the form unchanged.
                    if (data > 0) { 
                        val binding2 = form.binding as ActivityProfileBinding
                        (binding2.sendMessageButton as TextView).text = "${data}${(form.activity as LoginActivity).getString(R.string.get_code_again)}"
                    } else if (data == 0) { 
                        form.busy = false
                        val binding3 = form.binding as ActivityProfileBinding
                        (binding3.sendMessageButton as TextView).setText(R.string.get_code)
                        form.setSendEnabled(true)
                    }
                }
                return Unit
            }
            1 -> {
                val result = p1 as Result
                if (result is Success<*>) {
                    val viewModel = activity.loginViewModel
                    viewModel.timer = Timer()
                    // The task runs on the Timer's own thread, so it uses postValue; a null
                    // countdown reads as 1 and so posts 0.
                    val task = timerTask { viewModel.countdown.postValue((viewModel.countdown.value ?: 1) - 1) }
                    val timer2 = viewModel.timer!!
                    // The first run comes after one second and then every second, so with
                    // countdown set to 60 below, the first posted value is 59.
                    timer2.schedule(task, 1000L, 1000L)
                    viewModel.countdown.value = 60
                    // Success carries the message as a Number string resource id, while Error
                    // carries the id directly.
                    val message = activity.getString((result.value as Number).toInt())
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                } else if (result is Error) {
                    // Only a failure enables the send button again; a success leaves it as it is
                    // while the countdown runs.
                    val form = activity.loginForm
                    if (form != null) { 
                        form.setSendEnabled(true)
                    }
                    val message = activity.getString(result.messageId)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                }
                return Unit
            }
            2 -> {
                val loginError = p1 as Result
                // The web dialog is dismissed before the result is checked, so it closes on both
                // outcomes.
                activity.webviewDialog.dismiss()
                if (loginError is Success<*>) {
                    activity.setLoginInProgress(false)
                } else if (loginError is Error) {
                    val message = activity.getString(loginError.messageId)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                }
                return Unit
            }
            else -> {
                val result2 = p1 as Result
                if (result2 is Success<*>) {
                    val token = (result2.value as Token).token
                    val id = AppUtils.getUserIdFromToken(token)
                    // Without a usable id no user is stored, yet login progress is still cleared
                    // below.
                    if (id != null && !id.isEmpty()) {
                        val userFromDb = AppUtils.getUser(id)
                        // A stored user keeps its other fields and only takes the new token;
                        // otherwise a new User is built from the id and token.
                        val user2 = if (userFromDb != null) {
                            userFromDb.token = token
                            userFromDb
                        } else {
                            User(id, token = token)
                        }
                        AppUtils.saveUser(user2)
                    }
                    activity.setLoginInProgress(false)
                } else if (result2 is Error) {
                    val t = activity.getString(result2.messageId)
                    Toast.makeText(activity, t, Toast.LENGTH_LONG).show()
                }
                return Unit
            }
        }
    }

}
