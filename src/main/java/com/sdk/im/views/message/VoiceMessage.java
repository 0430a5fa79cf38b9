/*
 * Message body for a voice clip: its url and length in seconds, plus a play state holding a
 * PlayStateType value that starts at NO_PLAY, 0.
 */
package com.sdk.im.views.message;

public class VoiceMessage extends BaseMessage {
	private String url;		// 语音地址（YY2 上传后返回）
	private int time;		// 时长（秒）
	private Integer playState = PlayStateType.NO_PLAY.getValue();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getPlayState() {
		return playState;
	}

	public void setPlayState(Integer playState) {
		this.playState = playState;
	}
}
