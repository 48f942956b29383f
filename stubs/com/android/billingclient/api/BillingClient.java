// Stand-in for the billing library's com.android.billingclient.api.BillingClient (not served here).
// It connects, lists no owned purchase and answers every purchase attempt unpaid (USER_CANCELED).
// Only a test marks products owned, by calling setOwnedForTest(...) itself; queryPurchases then lists them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    /** Products a test has marked owned; empty unless a test calls setOwnedForTest. */
    private static final List<String> ownedProductIds = new ArrayList<>();

    /** For tests only: replaces the owned products with the given ids (none clears them). */
    public static void setOwnedForTest(String... productIds) {
        ownedProductIds.clear();
        ownedProductIds.addAll(Arrays.asList(productIds));
    }

    // Answers arrive later on the main looper, as the library's do.
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the library's builder needs it to bind the billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Setup always reports OK on a later main-looper turn; the library can also report errors or a
     * disconnect.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The sku type is ignored, and only ids set through setOwnedForTest are listed, always with
     * OK.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (String productId : ownedProductIds) {
            purchases.add(new Purchase(productId));
        }
        return new Purchase.PurchasesResult(BillingResponseCode.OK, purchases);
    }

    /** The flow starts, and the purchase always comes back unpaid. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }
}
