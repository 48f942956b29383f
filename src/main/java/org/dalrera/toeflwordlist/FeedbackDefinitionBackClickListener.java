/*
 * Returns the feedback popup from a word's definition to the word list. It hides the definition
 * controls, restores the group title and the time, score and feedback texts, and rebuilds the
 * list. The views it shows again are the ones showWordDefinition stored in the shared
 * WordListPopups fields, so a definition must have been shown in feedback mode first.
 */
package org.dalrera.toeflwordlist;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

class FeedbackDefinitionBackClickListener implements View.OnClickListener {
    final FeedbackItemClickListener parent;
    final ImageButton audioButton;
    final ImageButton definitionBack;
    final Button addButton;

    FeedbackDefinitionBackClickListener(FeedbackItemClickListener parent, ImageButton audioButton, ImageButton definitionBack, Button addButton) {
        this.parent = parent;
        this.audioButton = audioButton;
        this.definitionBack = definitionBack;
        this.addButton = addButton;
    }

    @Override
    public void onClick(View v) {
        Log.d(parent.popups.logTag, "imageButtonAWLFeedbackDefinitionBack clicked");
        // Passing true leaves the popup's top back button alone; set number 12 only picks a title,
        // which the next line overwrites with the group name.
        parent.popups.updatePopupTitle(parent.context, true, 12, null,
                audioButton, definitionBack, addButton, parent.titleView);
        parent.titleView.setText(parent.groupName);
        parent.popups.timeFeedbackView.setVisibility(View.VISIBLE);
        parent.popups.scoreFeedbackView.setVisibility(View.VISIBLE);
        parent.popups.feedbackView.setVisibility(View.VISIBLE);
        // Set 12 keeps no records, so its popup never shows the record line.
        if (parent.mode != 12) {
            parent.popups.feedbackRecordView.setVisibility(View.VISIBLE);
        }
        if (parent.mode != 12 && parent.mode != 20){
            parent.popups.addWordsButton.setVisibility(View.VISIBLE);
        }
        parent.popups.feedbackBackButton.setVisibility(View.VISIBLE);
        // From now on the feedback back button closes the popup instead of leaving a definition.
        parent.popups.feedbackBackButton.setOnClickListener(new FeedbackCloseClickListener(this));
        if (parent.feedbackWords != null) {
            parent.popups.populateFeedbackListView(parent.context, parent.mode, parent.titleView,
                    parent.groupName, parent.popupWindow, parent.feedbackWords);
        }
    }
}
