package payment

import account.SubscriptionHolder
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
import com.wellero.android.model.PayResult
import com.wellero.android.model.SkuType
import com.wellero.android.payment.PaymentActivity
import outcome.Error
import outcome.FailureResult
import outcome.Result
import outcome.Success
import java.util.regex.Pattern

/**
 * Dispatches on type. 0 renders the price of the offered goods, 1 handles the order result, and
 * any other type sets the pay button's enabled state from arg.
 */
class PaymentUiCallback(
    val activity: PaymentActivity,
    val type: Int
) : OneArgCallback {
    override fun invoke(arg: Any?): Any? {
        with(activity) {
            when (type) {
                0 -> {
                    when (val result = @Suppress("UNCHECKED_CAST") (arg as Result<List<PayGoods>>)) {
                        is Success -> {
                            val subscription = SubscriptionHolder.subscription
                            // Subscribers with the education discount are offered the Education
                            // sku and everyone else the Annually sku. If no goods match, the card
                            // and price are left untouched.
                            val goods = if (subscription != null && subscription.has_edu_discount) {
                                result.value.firstOrNull { g ->
                                    g.sku == SkuType.Education.id
                                }
                            } else {
                                result.value.firstOrNull {
                                    it.sku == SkuType.Annually.id
                                }
                            }
                            if (goods == null) return Unit
                            binding.cardView.visibility = View.VISIBLE
                            val priceTxt = binding.priceText
                            val price = goods.price
                            // Whole prices drop their zero cents, so "30.00" shows as "30".
                            // "30.50" and "30.5" stay as given, as does any text the pattern
                            // rejects.
                            val pattern = Pattern.compile("^\\d+(\\.\\d{1,2})?$")
                            val finalPrice = if (pattern.matcher(price).matches() && price.endsWith(".00")) {
                                price.substringBefore(".")
                            } else {
                                price
                            }
                            val str = getString(R.string.price_string, finalPrice)
                            val ss = SpannableString(str)
                            // The offsets assume price_string puts exactly one character before
                            // the price. With "30", index 0 is shrunk, indices 1 to 2 are enlarged
                            // in bold italic, and everything after is shrunk.
                            ss.setSpan(RelativeSizeSpan(0.8f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            ss.setSpan(StyleSpan(Typeface.BOLD_ITALIC), 1, finalPrice.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            ss.setSpan(RelativeSizeSpan(2.0f), 1, finalPrice.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            ss.setSpan(RelativeSizeSpan(0.8f), finalPrice.length + 1, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            priceTxt.text = ss
                        }
                        is Error -> {
                            val errMsg = getString(result.resId)
                            Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show()
                        }
                        else -> {}
                    }
                }
                1 -> {
                    dialogHelper?.dismiss()
                    when (val result = @Suppress("UNCHECKED_CAST") (arg as Result<PayResult>)) {
                        is Success -> {
                            // The payment request runs on a new thread, off the thread that
                            // delivered this result.
                            val runnable = Runnable {
                                alipayViewModel.requestPayment(result.value.payInfo, true)
                            }
                            Thread(runnable).start()
                        }
                        is FailureResult -> {
                            // An ApiException shows its own message, or nothing if it has none.
                            // Any other failure shows the generic text.
                            when (val e = result.exception) {
                                is ApiException -> e.message?.let { msg ->
                                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                                }
                                else -> {
                                    val msg = getString(R.string.payment_failed)
                                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                                }
                            }
                            // The button is re-enabled here only on failure. On success it stays
                            // disabled until PaymentResultHandler receives the payment result.
                            binding.payButton.isEnabled = true
                        }
                        else -> {}
                    }
                }
                else -> {
                    // arg must be a non-null Boolean here; anything else throws.
                    binding.payButton.isEnabled = arg as Boolean
                }
            }
        }
        return Unit
    }

}
