/*
 * Gives PurchaseDialog the purchase flags and the shared BillingHelper without tying it to a
 * particular activity class.
 */
package org.dalrera.toeflwordlist.billing;

/**
 * The purchase dialog's host: it knows the purchase state and hands the dialog the billing helper.
 */
public interface BillingHost {
    boolean isDonated();

    boolean isBigDonated();

    BillingHelper getBillingHelper();
}
