/*
 * Plays the audio for a word opened from a set list, through the popup controller and context held
 * by the item listener.
 */
package org.dalrera.toeflwordlist;

import android.view.View;

class SetAudioClickListener implements View.OnClickListener {
    final SetWordItemClickListener parent;
    final String word;

    SetAudioClickListener(SetWordItemClickListener parent, String word) {
        this.parent = parent;
        this.word = word;
    }

    @Override
    public void onClick(View v) {
        parent.popups.playAudio(parent.context, word);
    }
}
