/*
 * Closes the whole feedback popup, reaching its PopupWindow through the definition-back listener
 * and then the item listener that owns it.
 */
package org.dalrera.toeflwordlist;

import android.view.View;

class FeedbackCloseClickListener implements View.OnClickListener {
    final FeedbackDefinitionBackClickListener parent;

    FeedbackCloseClickListener(FeedbackDefinitionBackClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.parent.popupWindow.dismiss();
    }
}
