/*
 * Plays the pronunciation of the chosen feedback word through the shared WordListPopups instance
 * held by the item listener that created this handler.
 */
package org.dalrera.toeflwordlist;

import android.util.Log;
import android.view.View;

class FeedbackAudioClickListener implements View.OnClickListener {
    final FeedbackItemClickListener parent;
    final String word;

    FeedbackAudioClickListener(FeedbackItemClickListener parent, String word) {
        this.parent = parent;
        this.word = word;
    }

    @Override
    public void onClick(View v) {
        Log.d(parent.popups.logTag, "imageButtonAWLSetAudio clicked" + word);
        parent.popups.playAudio(parent.context, word);
    }
}
