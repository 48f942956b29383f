// Stand-in for the billing library's com.android.billingclient.api.Purchase (an owned in-app product).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    /**
     * Only an SKU; the library's Purchase also carries token, state and JSON.
     */
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
