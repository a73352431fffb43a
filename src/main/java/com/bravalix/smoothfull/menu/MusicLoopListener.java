/*
 * Restarts the shared MusicPlayer.player each time it finishes, which is how the track repeats
 * while built-in looping is off.
 */
package com.bravalix.smoothfull.menu;

import android.media.MediaPlayer;

final class MusicLoopListener implements MediaPlayer.OnCompletionListener {
    final MusicPlayer owner;

    MusicLoopListener(MusicPlayer owner) {
        this.owner = owner;
    }

    public final void onCompletion(MediaPlayer mediaPlayer) {
        MusicPlayer.player.start();
    }
}
