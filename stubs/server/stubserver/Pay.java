/*
 * Stand-in for the backend's Alipay orders (see StubServer). An order is recorded when the app
 * creates it; the pay_order_string it returns is what the app hands to Alipay's PayTask (itself a
 * stand-in, stubs/alipay). The subscription changes only when the backend hears that an order was
 * paid, which only a test can say here: payNextOrder() before the order is made.
 */
package stubserver;

import com.wellero.android.model.PurchaseGoodsRequest;
import com.wellero.android.model.PurchaseGoodsResponse;

import java.time.Duration;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

public class Pay implements StubServer.Routes {
    /** transaction id -> "user id sku" of each order made */
    public static final Map<Long, String> orders = new LinkedHashMap<>();
    private static boolean payNext;

    /** For tests only: the next order made is paid (Alipay's notice to the backend). */
    public static synchronized void payNextOrder() {
        payNext = true;
    }

    @Override
    public void register(StubServer server) {
        server.route("POST", "v1/pay/ali-app/create/", call -> {
            String userId = call.userId();
            PurchaseGoodsRequest req = call.json(PurchaseGoodsRequest.class);
            if (req.getPurchased_items().isEmpty()) throw new StubServer.HttpError(400, "no goods");
            long id = server.nextId();
            String sku = req.getPurchased_items().get(0).getSku();
            orders.put(id, userId + " " + sku);
            server.log("order " + id + " " + userId + " " + sku);
            synchronized (Pay.class) {
                if (payNext) server.vipUntil.put(userId, Instant.now().plus(Duration.ofDays(365)).toString());
                payNext = false;
            }
            return new PurchaseGoodsResponse(id, Instant.now().plusSeconds(900).toString(),
                "app_id=stand-in&biz_content={\"out_trade_no\":\"" + id + "\",\"subject\":\"" + sku + "\"}");
        });
    }
}
