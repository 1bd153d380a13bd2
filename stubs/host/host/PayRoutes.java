// Stands in for the SDK server's pay paths (pay types, orders, order status, cancel, diamond consume) on GameServer.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vendor.billing.VendorBilling;

import static host.GameServer.result;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Products, orders and diamond balances live in memory for the JVM. An order is paid only when
 * the vendor billing stand-in took the player's payment for it.
 */
public final class PayRoutes {
    static final class Product {
        String id, name, price;
        List<String> types;
    }

    static final class Order {
        String id, userId, prodId, chargeType;
        Map<String, String> params;
        volatile boolean cancelled;
    }

    private static final Map<String, Product> products = new ConcurrentHashMap<>();
    private static final Map<String, Order> orders = new ConcurrentHashMap<>();
    private static final Map<String, BigDecimal> diamonds = new ConcurrentHashMap<>();
    private static final AtomicLong nextOrder = new AtomicLong(System.currentTimeMillis());
    private static volatile Order last;

    static {
        product("1001", "60钻石", "6", "weixin", "ali.cn.app");
    }

    private PayRoutes() {
    }

    /** Puts a product on sale with the pay types the server offers for it. */
    public static void product(String id, String name, String price, String... types) {
        Product p = new Product();
        p.id = id;
        p.name = name;
        p.price = price;
        p.types = Arrays.asList(types);
        products.put(id, p);
    }

    public static void setDiamonds(String userId, String amount) {
        diamonds.put(userId, new BigDecimal(amount));
    }

    public static String diamonds(String userId) {
        return balance(userId).toPlainString();
    }

    /** The platform id of the last order made, null before any. */
    public static String lastOrder() {
        return last == null ? null : last.id;
    }

    /** The parameters the last order was asked with. */
    public static Map<String, String> lastOrderParams() {
        return last == null ? null : last.params;
    }

    public static boolean isCancelled(String platformOrderId) {
        Order o = orders.get(platformOrderId);
        return o != null && o.cancelled;
    }

    public static void register() {
        GameServer.route("open/v4/pay/charge", PayRoutes::charge);
        GameServer.route("open/v4/pay/order", PayRoutes::order);
        GameServer.route("open/v3/pay/querystatus", PayRoutes::queryStatus);
        GameServer.route("open/v3/pay/cancelorder", PayRoutes::cancel);
        GameServer.route("open/v4/pay/consume", PayRoutes::consume);
    }

    private static String charge(GameServer.Req r) {
        Product p = products.get(String.valueOf(r.params.get("prodId")));
        if (p == null) {
            return fail(1, "商品不存在");
        }
        JsonObject result = result(0, "ok");
        result.addProperty("prodId", p.id);
        result.addProperty("prodName", p.name);
        result.addProperty("prodPrice", p.price);
        result.addProperty("prodCount", r.params.get("prodCount"));
        result.addProperty("appInfo", r.params.get("prodOrderId"));
        JsonArray types = new JsonArray();
        for (String t : p.types) {
            JsonObject type = new JsonObject();
            type.addProperty("paytype", t);
            type.addProperty("name", "weixin".equals(t) ? "微信支付" : "ali.cn.app".equals(t) ? "支付宝" : t);
            types.add(type);
        }
        result.add("store_payment", types);
        return wrap(result);
    }

    private static String order(GameServer.Req r) {
        String chargeType = r.params.get("chargeType");
        Product p = products.get(String.valueOf(r.params.get("prodId")));
        String name = p == null ? r.params.get("prodName") : p.name;
        String price = p == null ? r.params.get("prodPrice") : p.price;
        if (price == null) {
            return fail(1, "商品不存在");
        }
        if (chargeType == null || (p != null && !p.types.contains(chargeType))) {
            return fail(1, "不支持的支付方式");
        }
        Order o = new Order();
        o.id = String.valueOf(nextOrder.incrementAndGet());
        o.userId = r.params.get("userId");
        o.prodId = r.params.get("prodId");
        o.chargeType = chargeType;
        o.params = r.params;
        orders.put(o.id, o);
        last = o;

        JsonObject result = result(0, "ok");
        result.addProperty("platformOrderId", o.id);
        result.addProperty("prodOrderId", r.params.get("prodOrderId"));
        result.addProperty("appInfo", r.params.get("prodOrderId"));
        result.addProperty("chargeType", chargeType);
        result.addProperty("chargeTotal", price);
        result.addProperty("diamondId", o.prodId);
        result.addProperty("diamondName", name);
        result.addProperty("diamondPrice", price);
        result.addProperty("diamondCount", number(r.params.get("prodCount"), 1));
        result.addProperty("buttonId", o.prodId);
        result.addProperty("buttonName", name);
        result.addProperty("clientId", r.params.get("clientId"));
        result.addProperty("appId", number(r.params.get("appId"), 0));
        result.addProperty("uid", number(o.userId, 0));
        result.addProperty("is_danji", 0);
        result.addProperty("phoneType", 0);
        if ("1".equals(r.params.get("mustcharge"))) {
            // The charge buys the diamonds the product costs and spends them at once.
            result.addProperty("consumeCoin", price);
            result.addProperty("leftCoin", diamonds(String.valueOf(o.userId)));
        }
        JsonObject chargeData = new JsonObject();
        chargeData.addProperty("platformOrderId", o.id);
        chargeData.addProperty("chargeType", chargeType);
        chargeData.addProperty("chargeTotal", price);
        chargeData.addProperty("prodName", name);
        result.add("chargeData", chargeData);
        return wrap(result);
    }

    private static String queryStatus(GameServer.Req r) {
        Order o = orders.get(String.valueOf(r.params.get("platformOrderId")));
        if (o == null) {
            return fail(1, "订单不存在");
        }
        JsonObject query = new JsonObject();
        if (o.cancelled) {
            query.addProperty("action", "fail");
            query.addProperty("info", "支付已取消");
        } else if (VendorBilling.isPaid(o.id)) {
            query.addProperty("action", "success");
            query.addProperty("info", "支付成功");
        } else {
            query.addProperty("action", "process");
            query.addProperty("info", "支付结果确认中");
        }
        query.addProperty("content", "");
        JsonObject result = result(0, "ok");
        result.add("queryInfo", query);
        return wrap(result);
    }

    private static String cancel(GameServer.Req r) {
        Order o = orders.get(String.valueOf(r.params.get("platformOrderId")));
        if (o == null) {
            return fail(1, "订单不存在");
        }
        o.cancelled = true;
        return wrap(result(0, "ok"));
    }

    private static String consume(GameServer.Req r) {
        String userId = String.valueOf(r.params.get("userId"));
        Product p = products.get(String.valueOf(r.params.get("prodId")));
        String price = p == null ? r.params.get("prodPrice") : p.price;
        if (price == null) {
            return fail(1, "商品不存在");
        }
        synchronized (diamonds) {
            BigDecimal left = balance(userId).subtract(new BigDecimal(price));
            if (left.signum() < 0) {
                JsonObject result = result(2, "钻石不足");
                result.addProperty("leftCoin", diamonds(userId));
                return wrap(result);
            }
            diamonds.put(userId, left);
        }
        JsonObject result = result(0, "ok");
        result.addProperty("prodId", r.params.get("prodId"));
        result.addProperty("prodOrderId", r.params.get("prodOrderId"));
        result.addProperty("consumeCoin", price);
        result.addProperty("leftCoin", diamonds(userId));
        return wrap(result);
    }

    private static BigDecimal balance(String userId) {
        BigDecimal b = diamonds.get(userId);
        return b == null ? BigDecimal.ZERO : b;
    }

    private static long number(String s, long otherwise) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String fail(int code, String info) {
        return wrap(result(code, info));
    }

    private static String wrap(JsonObject result) {
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return reply.toString();
    }
}
