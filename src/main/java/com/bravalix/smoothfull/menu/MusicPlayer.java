/*
 * Starts background music as soon as it is constructed and keeps the player and audio manager in
 * static fields. The context must be an Activity, whose volume keys get tied to the music stream;
 * repeats come from MusicLoopListener.
 */
package com.bravalix.smoothfull.menu;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.bravalix.smoothfull.R;

public final class MusicPlayer {
	static MediaPlayer player;
	static AudioManager audioManager;
	Context context;

	public MusicPlayer(Context context) {
		this.context = context;
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		((Activity) context).setVolumeControlStream(
				AudioManager.STREAM_MUSIC);
		player = MediaPlayer.create(context, R.raw.zikweb);
		player.setOnCompletionListener(new MusicLoopListener(this));
		player.setLooping(false);
		player.start();
	}

	public static void stopMusic() {
		if (player != null)
			player.release();
	}
}
