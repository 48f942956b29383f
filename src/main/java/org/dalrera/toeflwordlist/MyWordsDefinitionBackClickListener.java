/*
 * Returns the MyWords popup from a word definition to the list. It hides the definition controls,
 * shows the popup's back button and sets the MyWords title through set number 12. It then rebuilds
 * the list from preferences, so a word removed while its definition was open no longer appears.
 */
package org.dalrera.toeflwordlist;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

class MyWordsDefinitionBackClickListener implements View.OnClickListener {
    final MyWordsItemClickListener parent;
    final ImageButton audioButton;
    final ImageButton definitionBack;
    final Button addButton;

    MyWordsDefinitionBackClickListener(MyWordsItemClickListener parent, ImageButton audioButton, ImageButton definitionBack, Button addButton) {
        this.parent = parent;
        this.audioButton = audioButton;
        this.definitionBack = definitionBack;
        this.addButton = addButton;
    }

    @Override
    public void onClick(View v) {
        Log.d(parent.popups.logTag, "populateAWLMyWordsView, imageButtonAWLSetDefinitionBack");
        parent.popups.updatePopupTitle(parent.context, false, 12, null,
                audioButton, definitionBack, addButton, parent.titleView);
        parent.popups.populateMyWordsView(parent.context, parent.isFeedback, parent.popupWindow,
                parent.titleView);
    }
}
