/*
 * Callbacks for recording: the finished clip, the loudness in decibels, and onMessgae with a time.
 */
package com.sdk.im.voice;

/**
 * 录音回调
 */
public interface OnAudioRecorderListener {

	// 录音完成
	void onSuccess(AudioItem audioItem);

	void onMessgae(int time);

	// 音量（分贝）变化
	void onDecibelsChange(double level);
}
