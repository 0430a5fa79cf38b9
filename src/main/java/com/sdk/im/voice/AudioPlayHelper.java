/*
 * Plays one audio path at a time through a single shared instance: each start releases any earlier
 * player, and playback begins in the prepared callback before the caller's listener runs.
 */
package com.sdk.im.voice;

import android.media.MediaPlayer;

/**
 * 播放语音（平台的 MediaPlayer），同一时间只播放一段
 */
public class AudioPlayHelper {
	private static AudioPlayHelper inst = null;

	private MediaPlayer player = null;

	public static AudioPlayHelper getInst() {
		if (inst == null) {
			inst = new AudioPlayHelper();
		}
		return inst;
	}

	private AudioPlayHelper() {
	}

	public void start(String path, final MediaPlayer.OnPreparedListener preparedListener,
			MediaPlayer.OnCompletionListener completionListener) {
		stop();
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				preparedListener.onPrepared(mp);
			}
		});
		player.setOnCompletionListener(completionListener);
		try {
			player.setDataSource(path);
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// The player is kept before stop() clears the field, so the completion listener still
			// receives the player that failed, already released.
			MediaPlayer failed = player;
			stop();
			if (completionListener != null) {
				completionListener.onCompletion(failed);
			}
		}
	}

	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
