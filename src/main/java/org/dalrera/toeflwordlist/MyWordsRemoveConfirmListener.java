/*
 * Runs when removal is confirmed: it deletes the word from the MyWords preferences, rebuilds the
 * list through populateMyWordsView and shows a long toast naming the word. The rebuild comes after
 * apply, which updates the in-memory preferences at once, so the new list no longer holds the
 * word.
 */
package org.dalrera.toeflwordlist;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

class MyWordsRemoveConfirmListener implements DialogInterface.OnClickListener {
    final MyWordsLongClickListener parent;
    final String word;

    MyWordsRemoveConfirmListener(MyWordsLongClickListener parent, String word) {
        this.parent = parent;
        this.word = word;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d(parent.popups.logTag, "deleting " + word);
        SharedPreferences.Editor editor = parent.preferences.edit();
        editor.remove(word);
        editor.apply();
        parent.popups.populateMyWordsView(parent.context, parent.isFeedback, parent.popupWindow, parent.titleView);
        Toast.makeText(parent.context, "'" + word + "' "
                + parent.context.getResources().getString(R.string.AWLMyWordsRemoved), Toast.LENGTH_LONG).show();
    }
}
