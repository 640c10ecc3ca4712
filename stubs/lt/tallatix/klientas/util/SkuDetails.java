// Stand-in for the In-app Billing v3 helper set (the store is not served here): an item's store listing read from JSON.
package lt.tallatix.klientas.util;

import org.json.JSONObject;

public class SkuDetails {
    private final String sku;
    private final String title;
    private final String price;

    SkuDetails(JSONObject o) {
        sku = o.optString("productId");
        title = o.optString("title");
        price = o.optString("price");
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
