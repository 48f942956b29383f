/*
 * Opens the definition of a word tapped in the MyWords list and sets up its remove, audio and back
 * controls. Removal is offered unless the list sits inside test feedback with five or fewer saved
 * words; in that case the button is hidden. Each control listener keeps a reference to this object
 * to reach the popup, context and title.
 */
package org.dalrera.toeflwordlist;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

class MyWordsItemClickListener implements AdapterView.OnItemClickListener {
    final WordListPopups popups;
    final Context context;
    final ArrayList words;
    final ListView listView;
    final TextView titleView;
    final PopupWindow popupWindow;
    final Button practiceButton;
    /**
     * True when the list is shown inside test feedback; there removal is limited and the practice
     * button stays hidden.
     */
    final boolean isFeedback;

    MyWordsItemClickListener(WordListPopups popups, Context context, ArrayList words, ListView listView, TextView titleView, PopupWindow popupWindow, Button practiceButton, boolean isFeedback) {
        this.popups = popups;
        this.context = context;
        this.words = words;
        this.listView = listView;
        this.titleView = titleView;
        this.popupWindow = popupWindow;
        this.practiceButton = practiceButton;
        this.isFeedback = isFeedback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        Log.d(popups.logTag, "populateAWLMyWordsView, listViewAWLSet" + position);

        //Execute the method for showing/hiding of views and
        //displaying word definition
        final String word = popups.showWordDefinition(context, false,
                words, position, listView, titleView, popupWindow);

        // The practice button is hidden while a definition is shown; only populateMyWordsView
        // shows it again, and only outside feedback.
        practiceButton.setVisibility(View.GONE);
        final Button addWordsButton = popupWindow.getContentView().findViewById(R.id.buttonAWLSetPopupAddWord);
        ArrayList<String> wordList = popups.loadMyWords(context);
        // Example: in feedback with 5 saved words the button is hidden, with 6 it shows; outside
        // feedback it always shows.
        if (wordList.size() > 5 || !isFeedback) {
            addWordsButton.setVisibility(View.VISIBLE);
            addWordsButton.setEnabled(true);
            addWordsButton.setBackground(context.getResources().getDrawable(R.drawable.custom_button_green_trans_no_border));
            // The button id is the one the set lists use for saving, so its label is replaced with
            // the remove text here.
            addWordsButton.setText(context.getResources().getString(R.string.AWLMyWordsRemoveWord));

            addWordsButton.setOnClickListener(new MyWordsRemoveWordClickListener(this, word,
                    addWordsButton));
        } else {
            addWordsButton.setVisibility(View.GONE);
        }

        ImageButton meaningAudioButton = popupWindow.getContentView().findViewById(R.id.imageButtonAWLSetAudio);
        meaningAudioButton.setVisibility(View.VISIBLE);
        meaningAudioButton.setOnClickListener(new MyWordsAudioClickListener(this, word));

        ImageButton definitionBackButton = popupWindow.getContentView().
                findViewById(R.id.imageButtonAWLSetDefinitionBack);
        definitionBackButton.setVisibility(View.VISIBLE);
        definitionBackButton.setOnClickListener(new MyWordsDefinitionBackClickListener(this, meaningAudioButton,
                definitionBackButton, addWordsButton));
    }
}
