/*
 * Saves the shown word into the MyWords preferences, with the word as both key and value, then
 * turns the button into a disabled grey "added" label so it cannot be pressed again for this word.
 */
package org.dalrera.toeflwordlist;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;

class FeedbackSaveWordClickListener implements View.OnClickListener {
    final FeedbackItemClickListener parent;
    final String word;
    final SharedPreferences preferences;
    final Button addButton;

    FeedbackSaveWordClickListener(FeedbackItemClickListener parent, String word, SharedPreferences preferences, Button addButton) {
        this.parent = parent;
        this.word = word;
        this.preferences = preferences;
        this.addButton = addButton;
    }

    @Override
    public void onClick(View v) {
        Log.d(parent.popups.logTag, "buttonAWLSetPopupAddWord clicked" + word);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(word, word);
        // apply writes to disk in the background while the in-memory preferences hold the word at
        // once, so a later contains check finds it.
        editor.apply();
        addButton.setText(parent.context.getResources().getString(R.string.DictionaryThisWordAdded));
        addButton.setEnabled(false);
        addButton.setBackground(parent.context.getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
    }
}
