/*
 * Wraps one BillingClient for an activity. The constructor builds the client with a purchase
 * listener and starts connecting at once. When setup succeeds, it marks state 0, tells the
 * callback billing is ready and then queries owned purchases. Purchases finished in the flow reach
 * the same callback through the listener, and dispose ends the connection.
 */
package org.dalrera.toeflwordlist.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Holds the billing-library connection. Once it is set up the callback hears onBillingReady and
 * then the owned purchases; later queries and completed purchases go to the same callback.
 */
public class BillingHelper {

    public interface PurchaseCallback {
        void onBillingReady();

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity activity;
    private final PurchaseCallback callback;
    private final BillingClient billingClient;
    // -1 until the connection is set up (and again after a failed setup or dispose), then 0.
    private int state = -1;

    public BillingHelper(Activity activity, PurchaseCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Only an OK result with a non-null list reaches the callback; cancellations and errors
        // are only logged by their response code.
        billingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    BillingHelper.this.callback.onPurchasesUpdated(purchases);
                } else {
                    Log.d("BillingHelper", "Purchase not completed: " + billingResult.getResponseCode());
                }
            }
        }).build();
        // startConnection reports later through this listener, so getState reads -1 until setup
        // finishes.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // State is set before onBillingReady, so the callback already sees 0. refresh
                    // runs after it, so owned purchases arrive once the callback knows billing is
                    // up.
                    state = 0;
                    BillingHelper.this.callback.onBillingReady();
                    refresh();
                } else {
                    state = -1;
                }
            }
        });
    }

    public int getState() {
        return state;
    }

    /** Passes the owned purchases to the callback. */
    public void refresh() {
        // A non-OK query leaves the callback uncalled, with nothing logged.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            callback.onPurchasesUpdated(result.getPurchasesList());
        }
    }

    /** Starts the purchase of one product; its result arrives at the client's listener above. */
    public void launchPurchaseFlow(String productId) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(productId).build();
        // Uses the activity from the constructor; the outcome arrives asynchronously at the
        // listener built there, not as a return value.
        billingClient.launchBillingFlow(activity, params);
    }

    public void dispose() {
        // Resets state so getState reports -1 once the connection is ended.
        billingClient.endConnection();
        state = -1;
    }
}
