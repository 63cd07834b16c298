package app.purchase;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.data.RemoteValueProvider;
import app.result.Result;
import kotlin.Pair;

/**
 * Each holder is created once with the view model and never reassigned.
 */
public final class StateViewModel extends ViewModel {
  /** What the payment screen does next (PaymentActivity's requests observer). */
  public enum Requests { REQUEST_ALIPAY, REQUEST_INFO, REQUEST_QUERY, REQUEST_EXIT, NOTHING, REQUEST_RESUME, DEMAND_INFO }

  /** Loading state of the pay info, with an optional message. */
  public enum Status { INIT, SUCCESS, ERROR }

  public final RemoteValueProvider executor = new RemoteValueProvider(19);
  // The order maker (SwitchCoroutine case 29) reaches the same calls under this name.
  public final RemoteValueProvider purchaseApi = executor;
  public final MutableLiveData<Requests> requests = new MutableLiveData<>();
  public final MutableLiveData<Pair<Status, String>> statusLiveData = new MutableLiveData<>();
  // Goods (PayInfoLoader variant 0), subscription (variant 1), created order (case 29)
  public final MutableLiveData<Result> goods = new MutableLiveData<>();
  public final MutableLiveData<Result> responses = new MutableLiveData<>();
  public final MutableLiveData<Result> purchaseResult = new MutableLiveData<>();
}
