// Part of the site's stand-in server (not the real site): the VIP privacy options (vip_settings.php) and the store purchases
// that extend VIP (consume_play_purchase.php). The site's purchase check answers unpaid, like the store: no order is paid,
// unless the tests' own code, which starts this server for them (Site.main), sets another check.
package site;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

public final class Vip extends Op {
    static final String[] SETTINGS = {"vip_invisible", "vip_invisible_list", "vip_profile_hotline", "vip_status_visible"};
    /** Days of VIP each product gives. */
    private static final Map<String, Integer> DAYS = new HashMap<>();
    /** Consumed purchases: order id → user id. */
    private static final Map<String, Integer> orders = new HashMap<>();
    /** Whether the store was paid for an order: never, here. */
    public static Predicate<String> paid = order -> false;

    static {
        DAYS.put("tallatix_app_vip_week", 7);
        DAYS.put("tallatix_app_vip_month", 30);
        DAYS.put("tallatix_app_vip_3_months", 91);
        DAYS.put("tallatix_app_vip_year", 365);
    }

    public Vip() {
        super("/vip_settings.php", "/consume_play_purchase.php");
    }

    @Override
    protected void handle(Req q) {
        User u = q.user;
        if (u == null) {
            q.json(q.reply(1));
        } else if (q.path.equals("/vip_settings.php")) {
            settings(q, u);
        } else {
            q.json(q.reply(consume(u, q.p("orderid"), q.p("productid"))));
        }
    }

    /** GET: the options; POST one of them = 0/1 (VIP members only, error 4 for others). Both replies carry vip and the options. */
    private static void settings(Req q, User u) {
        int error = 0;
        for (String k : SETTINGS) {
            if (!q.has(k)) continue;
            if (u.vip() == 0) error = 4;
            else u.vipSettings.put(k, q.i(k, 0) > 0 ? 1 : 0);
        }
        JsonObject o = q.reply(error), s = new JsonObject();
        for (String k : SETTINGS) s.addProperty(k, u.vipSettings.containsKey(k) ? u.vipSettings.get(k) : 0);
        o.addProperty("vip", u.vip());
        o.addProperty("vip_end", u.vipEnd);
        o.add("vip_settings", s);
        q.json(o);
    }

    /** 0: VIP extended by the product's period; 3: the order was consumed before; 2: no such product, or an order not paid. */
    private static int consume(User u, String order, String product) {
        Integer days = DAYS.get(product);
        if (order.isEmpty() || days == null || !paid.test(order)) return 2;
        if (orders.containsKey(order)) return 3;
        orders.put(order, u.id);
        u.vipEnd = Math.max(u.vipEnd, Store.now()) + days * 86400L;
        return 0;
    }
}
