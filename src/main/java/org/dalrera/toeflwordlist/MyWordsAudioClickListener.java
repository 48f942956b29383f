/*
 * Plays the audio for a word opened from the MyWords list, using the popup controller and context
 * held by the item listener.
 */
package org.dalrera.toeflwordlist;

import android.view.View;

class MyWordsAudioClickListener implements View.OnClickListener {
    final MyWordsItemClickListener parent;
    final String word;

    MyWordsAudioClickListener(MyWordsItemClickListener parent, String word) {
        this.parent = parent;
        this.word = word;
    }

    @Override
    public void onClick(View v) {
        parent.popups.playAudio(parent.context, word);
    }
}
