// Stand-in for the billing library's com.android.billingclient.api.BillingResult.
package com.android.billingclient.api;

public final class BillingResult {
    /**
     * Lacks the library's debug message.
     */
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
