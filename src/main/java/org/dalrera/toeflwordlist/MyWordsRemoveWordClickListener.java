/*
 * Removes the word shown in a MyWords definition from the preferences and turns the button into a
 * disabled grey "removed" label. The list is not rebuilt here; the change appears when the
 * definition-back listener repopulates it from preferences.
 */
package org.dalrera.toeflwordlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;

class MyWordsRemoveWordClickListener implements View.OnClickListener {
    final MyWordsItemClickListener parent;
    final String word;
    final Button addButton;

    MyWordsRemoveWordClickListener(MyWordsItemClickListener parent, String word, Button addButton) {
        this.parent = parent;
        this.word = word;
        this.addButton = addButton;
    }

    @Override
    public void onClick(View v) {
        Log.d(parent.popups.logTag, "AWLMyWordsDefinitionsView, buttonAWLSetPopupRemoveWord" + word );
        // Opens the MyWords file by name instead of taking a preferences object from the list.
        SharedPreferences preferences = parent.context.getSharedPreferences("MyWords", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(word);
        editor.apply();
        addButton.setText(parent.context.getResources().getString(R.string.AWLMyWordsWordRemoved));
        addButton.setBackground(parent.context.getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
        addButton.setEnabled(false);
    }
}
