package app.purchase

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.result.Error
import app.result.Success
import app.subscription.SubscriptionHolder
import com.wellero.android.R
import com.wellero.android.model.Subscription
import kotlinx.coroutines.launch

class PayInfoLoader(
    private val owner: StateViewModel,
    private val variant: Int
) {
    suspend fun load() {
        // Variant 0 loads pay goods into goods. Any other variant loads the subscription into
        // responses and also caches it in SubscriptionHolder.
        when (variant) {
            0 -> {
                val result = owner.executor.fetchPayGoods()
                result.onSuccess { data ->
                    owner.goods.postValue(Success(data))
                }
                // exceptionOrNull is non-null only on failure, so exactly one of the two branches
                // posts.
                result.exceptionOrNull()?.let { e ->
                    Log.e("IxriDex", "getPayGoods:$e")
                    owner.goods.postValue(Error(R.string.get_goods_info_failed))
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
                    owner.responses.postValue(Error(R.string.get_subscription_failed))
                }
            }
        }
    }
}

/**
 * The payment screen's data: the subscription first (the offered goods depend on its education
 * discount), then the goods.
 */
suspend fun StateViewModel.loadPayInfo() {
    statusLiveData.postValue(Pair(StateViewModel.Status.INIT, null))
    PayInfoLoader(this, 1).load()
    PayInfoLoader(this, 0).load()
    statusLiveData.postValue(Pair(StateViewModel.Status.SUCCESS, null))
}

// After a payment: the subscription again, into SubscriptionHolder.
fun StateViewModel.refreshPayInfo() {
    viewModelScope.launch { PayInfoLoader(this@refreshPayInfo, 1).load() }
}
