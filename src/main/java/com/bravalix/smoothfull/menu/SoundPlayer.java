/*
 * Loads the game's sound effects into one SoundPool and plays them by code number. soundIds maps
 * each code to the id SoundPool returned for it, and each code is fixed by its array slot. Callers
 * pass the slot number, such as 22 for the delayed ping that playPingDelay plays.
 */
package com.bravalix.smoothfull.menu;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.bravalix.smoothfull.R;

public final class SoundPlayer {
	Context context;
	private SoundPool soundPool;
	/**
	 * Sparse: slots 0, 1, 10, 12 to 19 and 29 are never loaded and stay 0, and indexes outside 0
	 * to 29 throw.
	 */
	private int[] soundIds = new int[30];

	public SoundPlayer(Context context) {
		this.context = context;
		// At most 3 streams play at once on the music stream, with default sample-rate quality.
		this.soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		// Each sample loads with priority 1; load returns an id at once while decoding goes on in
		// the background.
		this.soundIds[2] = this.soundPool.load(this.context, R.raw.snd_speed_up, 1);
		this.soundIds[3] = this.soundPool.load(this.context, R.raw.snd_speed_down, 1);
		this.soundIds[4] = this.soundPool.load(this.context, R.raw.snd_normal_control, 1);
		this.soundIds[5] = this.soundPool.load(this.context, R.raw.snd_reversed_control, 1);
		this.soundIds[6] = this.soundPool.load(this.context, R.raw.snd_gravity_normal, 1);
		this.soundIds[7] = this.soundPool.load(this.context, R.raw.snd_gravity_reverse, 1);
		this.soundIds[8] = this.soundPool.load(this.context, R.raw.snd_gravity_low, 1);
		this.soundIds[9] = this.soundPool.load(this.context, R.raw.snd_gravity_hi, 1);
		this.soundIds[11] = this.soundPool.load(this.context, R.raw.snd_bad_sight, 1);
		this.soundIds[20] = this.soundPool.load(this.context, R.raw.snd_beamed, 1);
		this.soundIds[21] = this.soundPool.load(this.context, R.raw.snd_ping1, 1);
		this.soundIds[22] = this.soundPool.load(this.context, R.raw.snd_ping2_delay, 1);
		this.soundIds[23] = this.soundPool.load(this.context, R.raw.snd_race_finished, 1);
		this.soundIds[24] = this.soundPool.load(this.context, R.raw.snd_starting_race, 1);
		this.soundIds[25] = this.soundPool.load(this.context, R.raw.snd_jump, 1);
		this.soundIds[26] = this.soundPool.load(this.context, R.raw.snd_collision, 1);
		this.soundIds[27] = this.soundPool.load(this.context, R.raw.snd_oneroundtogo, 1);
		this.soundIds[28] = this.soundPool.load(this.context, R.raw.snd_tworoundtogo, 1);
	}

	public final void release() {
		this.soundPool.release();
	}

	public final void playSound(int soundIndex) {
		// Plays once (loop 0) at 0.8 volume on both channels, with priority 0 and normal rate.
		this.soundPool.play(this.soundIds[soundIndex], 0.8F, 0.8F, 0, 0, 1.0F);
	}

	public final void playPingDelay() {
		playSound(22);
	}
}
