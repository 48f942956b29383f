/*
 * Tracks which in-app products the user owns as three flags, which a nested billing callback sets.
 * The caller hands the handler from getListener to the billing helper. When billing becomes ready,
 * the handler tells MainActivity to notify its listener. After each purchase update it sets a flag
 * for each recognised product ID, then asks MainActivity to refresh. Nothing here clears a flag,
 * so they only build up over updates.
 */
package org.dalrera.toeflwordlist;

import android.util.Log;

import java.util.List;

import org.dalrera.toeflwordlist.billing.BillingHelper;

public class PurchaseManager {
    private boolean donated, bigDonated;
    private boolean fullVersionPurchased;
    /**
     * A single handler is created with the manager, and its private constructor keeps other
     * classes from making more.
     */
    private final PurchaseHandler listener = new PurchaseHandler();
    private MainActivity mainActivity;

    public PurchaseManager(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public PurchaseHandler getListener() {
        return listener;
    }

    public boolean isDonated() {
        return donated;
    }

    public boolean isBigDonated() {
        return bigDonated;
    }

    public boolean isFullVersionPurchased() {
        return fullVersionPurchased;
    }

    class PurchaseHandler implements BillingHelper.PurchaseCallback {
        private PurchaseHandler() {
        }

        @Override
        public void onBillingReady() {
            mainActivity.notifyPurchaseListener();
        }

        @Override
        public void onPurchasesUpdated(List<com.android.billingclient.api.Purchase> purchases) {
            for (com.android.billingclient.api.Purchase purchase : purchases) {
                // Unknown product IDs fall to default and are ignored, and a repeated ID just sets
                // the same flag again.
                switch (purchase.getSku()) {
                    case "task2.donation":
                        Log.d("MainViewController", "You have donated! Thanks!!!");
                        donated = true;
                        break;
                    case "task2.donation.big":
                        Log.d("MainViewController", "You have donated");
                        bigDonated = true;
                        break;
                    case "key.english.toefl.vocabulary.full":
                        Log.d("MainViewController", "You have donated");
                        fullVersionPurchased = true;
                        break;
                    default:
                        break;
                }
            }
            // The refresh runs once per update, after the whole list is processed, even when the
            // list is empty.
            mainActivity.refreshAll();
        }


    }
}
