// Stand-in for the billing library's com.android.billingclient.api.BillingClientStateListener.
package com.android.billingclient.api;

/**
 * Lacks the library's onBillingServiceDisconnected callback; only setup completion is declared.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
}
