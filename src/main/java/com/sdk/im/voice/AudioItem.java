/*
 * Pairs a recorded audio file with its length in seconds, as handed to onSuccess.
 */
package com.sdk.im.voice;

import java.io.File;

/**
 * 一段录音：文件和时长（秒）
 */
public class AudioItem {
	public File file;
	public int time;

	public AudioItem(File file, int time) {
		this.file = file;
		this.time = time;
	}
}
