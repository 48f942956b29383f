/*
 * Builds a list dialog of product names. On a tap, it starts that product's purchase through the
 * BillingHelper of the host passed to setBillingHost.
 */
package org.dalrera.toeflwordlist.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.dalrera.toeflwordlist.R;
import org.dalrera.toeflwordlist.billing.BillingHost;

/**
 * Lists the products PurchaseManager knows and starts the chosen one's purchase through the
 * host's BillingHelper. The host is attached once billing is ready (MainActivity).
 */
public class PurchaseDialog extends DialogFragment {
    // Same order as the items of R.array.purchase_products.
    private static final String[] PRODUCT_IDS = {
            "task2.donation", "task2.donation.big", "key.english.toefl.vocabulary.full"};

    /**
     * Null until setBillingHost runs; taps before then only log and start nothing.
     */
    private BillingHost billingHost;

    public PurchaseDialog() {
    }

    public void setBillingHost(BillingHost host) {
        billingHost = host;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireActivity throws if the fragment is not attached when the dialog is built.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.purchase_title)
                .setItems(R.array.purchase_products, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (billingHost == null) {
                            Log.d("PurchaseDialog", "Billing is not ready.");
                            return;
                        }
                        // which is the tapped item's position, so the second item starts
                        // task2.donation.big. An item list longer than PRODUCT_IDS would throw
                        // here.
                        billingHost.getBillingHelper().launchPurchaseFlow(PRODUCT_IDS[which]);
                    }
                })
                .create();
    }
}
