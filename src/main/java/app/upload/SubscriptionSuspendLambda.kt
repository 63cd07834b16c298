/*
 * Runs one of two coroutine bodies on an UploadViewModel picked by kind: marking a task's upload
 * finished, or fetching the current subscription and publishing the outcome through
 * subscriptionState as Success or Error.
 */
package app.upload

import android.util.Log
import app.result.Error
import app.result.Success
import app.subscription.SubscriptionHolder
import com.wellero.android.R
import com.wellero.android.model.UploadStatus
import kotlinx.coroutines.CoroutineScope

class SubscriptionSuspendLambda private constructor(
    @JvmField val kind: Int,
    @JvmField val owner: UploadViewModel,
    @JvmField val index: Int
) : suspend (CoroutineScope) -> Unit {

    constructor(owner: UploadViewModel, index: Int) : this(0, owner, index)

    /**
     * Index is not used by kind 1 and is set to 0.
     */
    constructor(owner: UploadViewModel) : this(1, owner, 0)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                owner.setTaskStatus(index, UploadStatus.UploadFinish)
            }

            // loads the subscription and publishes it
            else -> {
                val subscriptionState = owner.subscriptionState
                owner.uploadService.getSubscription()
                    .onSuccess { subscription ->
                        SubscriptionHolder.subscription = subscription
                        // The holder is filled before the state is published, so code reacting to
                        // Success can already read SubscriptionHolder.
                        subscriptionState.value = Success(subscription)
                    }
                    .onFailure {
                        Log.e("ReaderApp", "getSubscription:$it")
                        // On failure the holder keeps its previous value and only the error
                        // message resource is published.
                        subscriptionState.value = Error(R.string.get_subscription_failed)
                    }
            }
        }
    }
}
