/*
 * Numbers a voice message's playback state, 0 not playing, 1 loading, 2 playing, as VoiceMessage
 * stores it.
 */
package com.sdk.im.views.message;

/**
 * 语音消息的播放状态
 */
public enum PlayStateType {
	NO_PLAY(0),
	LOADING(1),
	PLAYING(2);

	private Integer value;

	PlayStateType(Integer value) {
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}
}
