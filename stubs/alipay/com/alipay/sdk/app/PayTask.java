// Stand-in for Alipay's SDK class com.alipay.sdk.app.PayTask, which no registry serves: billing
// is not rebuilt here. It never takes money. payV2 answers "6001" (the user left the payment)
// unless a test has called answerPaidOnce(), which makes the next payV2 answer "9000". Even then
// nothing is unlocked by it: the VIP subscription comes only from the backend.
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
  private static boolean paidOnce;

  public PayTask(Activity activity) {
  }

  /** Blocks like the real call: run it off the main thread. */
  public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
    boolean paid;
    synchronized (PayTask.class) {
      paid = paidOnce;
      paidOnce = false;
    }
    Map<String, String> result = new HashMap<>();
    result.put("resultStatus", paid ? "9000" : "6001");
    result.put("result", "");
    result.put("memo", paid ? "" : "Payment cancelled");
    return result;
  }

  /** For tests only: the next payV2 answers paid. */
  public static void answerPaidOnce() {
    synchronized (PayTask.class) {
      paidOnce = true;
    }
  }
}
