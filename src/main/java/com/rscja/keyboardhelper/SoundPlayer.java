/*
 * Lazily created singleton that loads the same two samples as the application object and plays
 * them by key at the ring stream's current volume. getInstance is synchronized, so only one
 * SoundPool is built, and samples load with the first caller's context.
 */
package com.rscja.keyboardhelper;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {
	private static SoundPlayer instance = null;
	HashMap<Integer, Integer> soundIds;
	private SoundPool soundPool;
	private AudioManager audioManager;
	private float volume;

	private SoundPlayer(Context context) {
		soundIds = new HashMap<Integer, Integer>();
		soundPool = new SoundPool(10, AudioManager.STREAM_RING, 5);
		soundIds.put(1, soundPool
				.load(context, R.raw.barcodebeep, 1));
		soundIds.put(2, soundPool
				.load(context, R.raw.serror, 1));
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public synchronized static SoundPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new SoundPlayer(context);
		}
		return instance;
	}

	public void playSound(int id) {
		// Volume is the ratio of the current ring stream level to its maximum, e.g. level 5 of 7
		// gives about 0.71.
		float max = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		volume = audioManager.getStreamVolume(AudioManager.STREAM_RING) / max;
		try {
			// An unknown id makes soundIds.get return null, and unboxing it throws a
			// NullPointerException, which is caught and printed.
			soundPool.play(soundIds.get(id), volume,
					volume, 1, 0, 1.0F);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

}
