package app.purchase

import android.util.Log
import com.wellero.android.R
import com.wellero.android.model.Subscription

class PayInfoLoader(
    private val owner: StateViewModel,
    private val variant: Int
) {
    suspend fun load() {
        // Variant 0 loads pay goods into requests. Any other variant loads the subscription into
        // responses and also caches it in SubscriptionHolder.
        when (variant) {
            0 -> {
                val result = owner.executor.fetchPayGoods()
                result.onSuccess { data ->
                    owner.requests.postValue(Success(data))
                }
                // exceptionOrNull is non-null only on failure, so exactly one of the two branches
                // posts.
                result.exceptionOrNull()?.let { e ->
                    Log.e("IxriDex", "getPayGoods:$e")
                    postFailure(R.string.get_goods_info_failed, owner.requests)
                }
            }

            else -> {
                val result = owner.executor.fetchSubscription()
                result.onSuccess { data: Subscription ->
                    SubscriptionHolder.subscription = data
                    owner.responses.postValue(Success(data))
                }
                result.exceptionOrNull()?.let { e ->
                    Log.e("IxriDex", "getSubscription:$e")
                    postFailure(R.string.get_subscription_failed, owner.responses)
                }
            }
        }
    }
}
