package app.subscription

import com.wellero.android.model.Subscription

/**
 * The user's VIP subscription as last loaded from the server (GET v1/vip/subscription/); null
 * until then. The VIP gates read it.
 */
object SubscriptionHolder {
    @Volatile
    var subscription: Subscription? = null
}
