/*
 * Returns a set popup from a word definition to the set list: it hides the definition controls,
 * shows the popup's back button, restores the set title from the set number and group name, and
 * repopulates the list.
 */
package org.dalrera.toeflwordlist;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

class SetDefinitionBackClickListener implements View.OnClickListener {
    final SetWordItemClickListener parent;
    final ImageButton audioButton;
    final ImageButton definitionBack;
    final Button addButton;

    SetDefinitionBackClickListener(SetWordItemClickListener parent, ImageButton audioButton, ImageButton definitionBack, Button addButton) {
        this.parent = parent;
        this.audioButton = audioButton;
        this.definitionBack = definitionBack;
        this.addButton = addButton;
    }

    @Override
    public void onClick(View v) {
        Log.d(parent.popups.logTag, "imageButtonAWLSetDefinitionBack clicked" + parent.setId + parent.setName);
        parent.popups.updatePopupTitle(parent.context, false, parent.setId, parent.setName,
                audioButton, definitionBack, addButton, parent.titleView);

        // Both branches pass extraWords; when it is null the list is reloaded from the dictionary,
        // otherwise the given list, already deduplicated and sorted, is reused.
        if (parent.extraWords != null) {
            parent.popups.populateSetListView(parent.context, parent.setId, parent.setName, parent.popupWindow,
                    parent.titleView, parent.extraWords);
        }
        else {
            parent.popups.populateSetListView(parent.context, parent.setId, parent.setName, parent.popupWindow,
                    parent.titleView, null);
        }
    }
}
