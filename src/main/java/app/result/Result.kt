package app.result

import androidx.annotation.StringRes

/**
 * What a background job posts to the screen that waits for it: a value, a message to show, or the
 * failure itself.
 */
sealed class Result

data class Success<out T>(val value: T) : Result()

data class Error(@StringRes val messageId: Int) : Result()

data class FailureResult(val throwable: Throwable) : Result()
