/*
 * Wraps the shared API client's pay-goods, subscription and purchase calls in Result values, so
 * callers branch on success or failure instead of catching. The two fetches rethrow coroutine
 * cancellation from onFailure. Purchases turn HTTP errors into an ApiException that carries the
 * server's parsed error body.
 */
package app.data

import app.network.ClientHolder
import com.google.gson.Gson
import com.wellero.android.model.ApiErrorResponse
import com.wellero.android.model.ApiException
import com.wellero.android.model.PurchaseGoodsRequest
import com.wellero.android.model.PurchaseGoodsResponse
import com.wellero.android.model.Subscription
import retrofit2.HttpException
import kotlin.coroutines.cancellation.CancellationException

class RemoteValueProvider(val kind: Int) {
    /**
     * Any exception from the call, except cancellation, is returned as a failed Result rather than thrown.
     */
    suspend fun fetchPayGoods(): Result<List<*>> = runCatching {
        ClientHolder.instance.api().getPayGoods()
    }.onFailure { if (it is CancellationException) throw it }

    suspend fun fetchSubscription(): Result<Subscription> = runCatching {
        ClientHolder.instance.api().getSubscription()
    }.onFailure { if (it is CancellationException) throw it }

    suspend fun purchaseGoods(req: PurchaseGoodsRequest): Result<PurchaseGoodsResponse> {
        return try {
            Result.success(ClientHolder.instance.api().purchaseGoods(req))
        } catch (e: HttpException) {
            // A missing response or body leaves raw null, and Gson returns null for null input.
            // Reading err.msg then throws, so the fallback below is used.
            val raw = e.response()?.errorBody()?.string()
            val apiEx = try {
                val err = Gson().fromJson(raw, ApiErrorResponse::class.java)
                ApiException(err.msg, e.code(), err)
            } catch (parseError: Exception) {
                // An unparseable body gives a message such as "HTTP 500" with no error object
                // attached.
                ApiException("HTTP ${e.code()}", e.code(), null)
            }
            Result.failure(apiEx)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
