/*
 * Asks for confirmation before removing a long-pressed word from MyWords. The dialog opens only
 * under the same rule as the remove button: outside feedback, or with more than five saved words.
 * The yes button hands the word to MyWordsRemoveConfirmListener, which reads this object's
 * preferences, popup and title to delete the word and refresh the list.
 */
package org.dalrera.toeflwordlist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

class MyWordsLongClickListener implements AdapterView.OnItemLongClickListener {
    final WordListPopups popups;
    final Context context;
    final boolean isFeedback;
    final ArrayAdapter adapter;
    final SharedPreferences preferences;
    final PopupWindow popupWindow;
    final TextView titleView;

    MyWordsLongClickListener(WordListPopups popups, Context context, boolean isFeedback, ArrayAdapter adapter, SharedPreferences preferences, PopupWindow popupWindow, TextView titleView) {
        this.popups = popups;
        this.context = context;
        this.isFeedback = isFeedback;
        this.adapter = adapter;
        this.preferences = preferences;
        this.popupWindow = popupWindow;
        this.titleView = titleView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        Log.d(popups.logTag, "populateAWLMyWordsView, listViewAWLSet.setOnItemLongClickListener" + position);
        ArrayList<String> wordList = popups.loadMyWords(context);
        if (wordList.size() > 5 || !isFeedback){
            // The word is read from the adapter's row at this position, which is the entry the
            // user pressed.
            final String word = (String) adapter.getItem(position);
            AlertDialog.Builder builder;
            // Material alert theme from Lollipop onward; older devices use the device default
            // light dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
            }
            String title = context.getString(R.string.VocabularyBookRemoveWordTitle);
            String message = context.getString(R.string.VocabularyBookRemoveWordOption);
            builder.setTitle(title);
            builder.setMessage(message);

            builder.setPositiveButton(android.R.string.yes, new MyWordsRemoveConfirmListener(MyWordsLongClickListener.this, word));
            // No does nothing beyond closing the dialog.
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.show();
        }

        // Returns true in every case, so the long press is consumed and no item click follows,
        // even when no dialog opens.
        return true;
    }
}
