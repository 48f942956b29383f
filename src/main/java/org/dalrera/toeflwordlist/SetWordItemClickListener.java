/*
 * Opens the definition of a word tapped in a set list and wires up the save, audio and back
 * controls. Sets 12 and 20 get no save button; other sets show it green and active, or grey and
 * disabled when the word is already in MyWords. Each control listener keeps a reference to this
 * object, so the back listener can rebuild the same list from setId, setName and extraWords.
 */
package org.dalrera.toeflwordlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

class SetWordItemClickListener implements AdapterView.OnItemClickListener {
    final WordListPopups popups;
    final Context context;
    final List words;
    final ListView listView;
    final TextView titleView;
    final PopupWindow popupWindow;
    final int setId;
    final String setName;
    /**
     * List given by the caller, or null to reload from the dictionary; when not null,
     * populateSetListView has deduplicated and sorted this same list in place.
     */
    final List extraWords;

    SetWordItemClickListener(WordListPopups popups, Context context, List words, ListView listView, TextView titleView, PopupWindow popupWindow, int setId, String setName, List extraWords) {
        this.popups = popups;
        this.context = context;
        this.words = words;
        this.listView = listView;
        this.titleView = titleView;
        this.popupWindow = popupWindow;
        this.setId = setId;
        this.setName = setName;
        this.extraWords = extraWords;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        Log.d(popups.logTag, "listViewAWLSet clicked" + position);
        //Execute the method for showing/hiding of views and
        //displaying word definition
        final String word = popups.showWordDefinition(context, false,
                words, position, listView, titleView, popupWindow);

        Button addWordsButton = popupWindow.getContentView().findViewById(R.id.buttonAWLSetPopupAddWord);
        if (setId == 12 || setId == 20) {
            addWordsButton.setVisibility(View.GONE);
        } else {
            addWordsButton.setVisibility(View.VISIBLE);
            final SharedPreferences prefs = context.getSharedPreferences("MyWords", Context.MODE_PRIVATE);
            // contains checks keys, and the save listeners store each word as its own key, so a
            // saved word matches here.
            if (prefs.contains(word)) {
                addWordsButton.setText(context.getResources().getString(R.string.DictionaryThisWordAlreadyAdded));
                addWordsButton.setEnabled(false);
                addWordsButton.setBackground(context.getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
            } else {
                addWordsButton.setText(context.getResources().getString(R.string.AWLPopupButtonSaveWord));
                addWordsButton.setEnabled(true);
                addWordsButton.setBackground(context.getResources().getDrawable(R.drawable.custom_button_green_trans_no_border));

                addWordsButton.setOnClickListener(new SetSaveWordClickListener(this, word, prefs, addWordsButton));
            }
        }

        ImageButton meaningAudioButton = popupWindow.getContentView().findViewById(R.id.imageButtonAWLSetAudio);
        meaningAudioButton.setVisibility(View.VISIBLE);
        meaningAudioButton.setOnClickListener(new SetAudioClickListener(this, word));

        ImageButton definitionBackButton = popupWindow.getContentView().
                findViewById(R.id.imageButtonAWLSetDefinitionBack);
        definitionBackButton.setVisibility(View.VISIBLE);
        // The back listener needs the three buttons so updatePopupTitle can hide them when the
        // list returns.
        definitionBackButton.setOnClickListener(new SetDefinitionBackClickListener(this, meaningAudioButton,
                definitionBackButton, addWordsButton));
    }
}
