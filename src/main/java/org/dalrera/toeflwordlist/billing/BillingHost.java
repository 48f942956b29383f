package org.dalrera.toeflwordlist.billing;

/**
 * What the purchase dialog reads from its host: the purchase state and the billing helper.
 */
public interface BillingHost {
    boolean isDonated();

    boolean isBigDonated();

    BillingHelper getBillingHelper();
}
