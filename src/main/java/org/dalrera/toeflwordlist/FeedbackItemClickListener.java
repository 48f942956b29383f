/*
 * Handles a tap on a word in a test feedback list: it swaps the list for that word's definition,
 * then sets up the save, audio and definition-back controls in the popup. Each control gets a
 * small listener that keeps a reference back to this object and reads its fields, so the popup,
 * title, mode, group name and feedback words stay reachable after the tap. Saved words go to the
 * MyWords shared preferences.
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

class FeedbackItemClickListener implements AdapterView.OnItemClickListener {
    final WordListPopups popups;
    final Context context;
    final List words;
    final ListView listView;
    final TextView titleView;
    final PopupWindow popupWindow;
    /**
     * Test mode; modes 12 and 20 get no save button here and no add-words button on return.
     */
    final int mode;
    /**
     * List rebuilt when the user leaves a definition; populateFeedbackListView passes this same
     * list as words.
     */
    final List feedbackWords;
    final String groupName;

    FeedbackItemClickListener(WordListPopups popups, Context context, List words, ListView listView, TextView titleView, PopupWindow popupWindow, int mode, List feedbackWords, String groupName) {
        this.popups = popups;
        this.context = context;
        this.words = words;
        this.listView = listView;
        this.titleView = titleView;
        this.popupWindow = popupWindow;
        this.mode = mode;
        this.feedbackWords = feedbackWords;
        this.groupName = groupName;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        Log.d(popups.logTag, "listViewAWLSet clicked" + position);

        //Execute the method for showing/hiding of views and
        //displaying word definition
        final String word = popups.showWordDefinition(context, true,
                words, position, listView, titleView, popupWindow);

        // This id differs from the add-words button that showWordDefinition hides; this one saves
        // the single word on screen.
        final Button addWordsButton = popupWindow.getContentView().findViewById(R.id.buttonAWLPopupFeedbackAddWord);
        if (mode == 12 || mode == 20){
            addWordsButton.setVisibility(View.GONE);
        } else {
            addWordsButton.setVisibility(View.VISIBLE);
            final SharedPreferences prefs = context.getSharedPreferences("MyWords", Context.MODE_PRIVATE);
            // A word already in MyWords gets a disabled grey button and no new click listener.
            if (prefs.contains(word)){
                addWordsButton.setText(context.getResources().getString(R.string.DictionaryThisWordAlreadyAdded));
                addWordsButton.setEnabled(false);
                addWordsButton.setBackground(context.getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
            } else{
                addWordsButton.setText(context.getResources().getString(R.string.AWLPopupButtonSaveWord));
                addWordsButton.setEnabled(true);
                addWordsButton.setBackground(context.getResources().getDrawable(R.drawable.custom_button_green_trans_no_border));

                // The save listener receives this same preferences object, so it writes to the
                // file just checked.
                addWordsButton.setOnClickListener(new FeedbackSaveWordClickListener(this,
                        word, prefs, addWordsButton));
            }
        }

        ImageButton meaningAudioButton = popupWindow.getContentView().findViewById(R.id.imageButtonAWLFeedbackAudio);
        meaningAudioButton.setVisibility(View.VISIBLE);
        meaningAudioButton.setOnClickListener(new FeedbackAudioClickListener(this, word));

        ImageButton definitionBackButton = popupWindow.getContentView().
                findViewById(R.id.imageButtonAWLTestPopupBack);
        definitionBackButton.setVisibility(View.VISIBLE);
        // The back listener gets the audio, back and save buttons so it can hide them when the
        // list returns.
        definitionBackButton.setOnClickListener(new FeedbackDefinitionBackClickListener(this, meaningAudioButton,
                definitionBackButton, addWordsButton));
    }
}
