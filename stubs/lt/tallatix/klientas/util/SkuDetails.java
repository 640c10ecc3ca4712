// Stand-in for the In-app Billing v3 helper set (the store is not served here): an item's store listing; the store
// knows a product by its id alone, which is its title, and gives no price.
package lt.tallatix.klientas.util;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return sku;
    }

    public String getPrice() {
        return "";
    }
}
