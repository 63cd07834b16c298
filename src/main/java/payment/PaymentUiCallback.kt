/*
 * Callback whose meaning depends on type, and which runs all its work against the activity. Type 0
 * takes the goods list result and shows the price card. Type 1 takes the order result, then starts
 * the Alipay request or reports the failure. Any other type expects a Boolean that enables or
 * disables the upgrade button. Every path returns Unit.
 */
package payment

import app.subscription.SubscriptionHolder
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Toast
import app.functions.OneArgCallback
import com.wellero.android.R
import com.wellero.android.model.ApiException
import com.wellero.android.model.PayGoods
import com.wellero.android.model.PurchaseGoodsResponse
import com.wellero.android.model.SkuType
import com.wellero.android.payment.PaymentActivity
import app.purchase.StateViewModel
import app.result.Error
import app.result.FailureResult
import app.result.Result
import app.result.Success
import java.util.regex.Pattern

class PaymentUiCallback(
    val activity: PaymentActivity,
    val type: Int
) : OneArgCallback {
    override fun invoke(arg: Any?): Any? {
        with(activity) {
            when (type) {
                0 -> {
                    // Types 0 and 1 require arg to be a Result, and anything else makes this cast
                    // throw.
                    when (val result = arg as Result) {
                        is Success<*> -> {
                            @Suppress("UNCHECKED_CAST")
                            val goodsList = result.value as List<PayGoods>
                            val subscription = SubscriptionHolder.subscription
                            // Users with the education discount are shown the Education goods; all
                            // others see the Annually goods.
                            val goods = if (subscription != null && subscription.has_edu_discount) {
                                goodsList.firstOrNull { g ->
                                    g.sku == SkuType.Education.id
                                }
                            } else {
                                goodsList.firstOrNull {
                                    it.sku == SkuType.Annually.id
                                }
                            }
                            // If the list has no goods with the wanted sku, the card's visibility
                            // and text are left as they were.
                            if (goods == null) return Unit
                            binding.cardView.visibility = View.VISIBLE
                            val priceTxt = binding.priceText
                            val price = goods.price
                            // This matches a plain amount with an optional one or two decimal
                            // digits, such as 128, 128.5 or 128.50.
                            val pattern = Pattern.compile("^\\d+(\\.\\d{1,2})?$")
                            // Only whole amounts written with ".00" are shortened: "128.00"
                            // becomes "128", while "128.50" and "128.0" stay as they are.
                            val finalPrice = if (pattern.matcher(price).matches() && price.endsWith(".00")) {
                                price.substringBefore(".")
                            } else {
                                price
                            }
                            val str = getString(R.string.price_string, finalPrice)
                            val ss = SpannableString(str)
                            // These offsets assume the formatted string has exactly one character
                            // before the price, with the price right after it. For "128", index 0
                            // is shrunk, indices 1 to 3 are bold italic at double size, and index
                            // 4 to the end is shrunk; each end index is exclusive.
                            ss.setSpan(RelativeSizeSpan(0.8f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            ss.setSpan(StyleSpan(Typeface.BOLD_ITALIC), 1, finalPrice.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            ss.setSpan(RelativeSizeSpan(2.0f), 1, finalPrice.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            ss.setSpan(RelativeSizeSpan(0.8f), finalPrice.length + 1, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            priceTxt.text = ss
                        }
                        is Error -> {
                            val errMsg = getString(result.messageId)
                            Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show()
                        }
                        else -> {}
                    }
                }
                1 -> {
                    // The loading dialog is dismissed before the result is inspected, so it closes
                    // on success and failure alike.
                    loadingDialog?.dismiss()
                    when (val result = arg as Result) {
                        is Success<*> -> {
                            // The order is paid through REQUEST_ALIPAY, which runs Alipay on a new
                            // thread, off the thread that delivered this result.
                            result.value as PurchaseGoodsResponse
                            paymentViewModel.requests.value = StateViewModel.Requests.REQUEST_ALIPAY
                        }
                        is FailureResult -> {
                            // An ApiException without a message shows no toast at all.
                            when (val e = result.throwable) {
                                is ApiException -> e.message?.let { msg ->
                                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                                }
                                else -> {
                                    val msg = getString(R.string.payment_failed)
                                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                                }
                            }
                            // The button is re-enabled here only on failure.
                            binding.upgradeButton.isEnabled = true
                        }
                        else -> {}
                    }
                }
                else -> {
                    // For any type other than 0 or 1, arg must be a Boolean, or the cast throws.
                    binding.upgradeButton.isEnabled = arg as Boolean
                }
            }
        }
        return Unit
    }

}
