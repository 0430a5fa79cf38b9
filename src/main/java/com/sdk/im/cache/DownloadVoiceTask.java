/*
 * Fetches a voice message's audio file through the shared audio cache, downloading it on a miss,
 * and plays it if the message is still loading. The VoiceMessage play state drives what the
 * adapter shows. LOADING becomes PLAYING when playback starts. It becomes NO_PLAY when the
 * download fails, when the state changed during the download, or when playback completes. The task
 * itself is passed to AudioPlayHelper as both the prepared and the completion listener.
 */
package com.sdk.im.cache;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.sdk.im.cache.lru.LruFileCacheUtil;
import com.sdk.im.views.MessageAdapter;
import com.sdk.im.views.message.PlayStateType;
import com.sdk.im.views.message.VoiceMessage;
import com.sdk.im.voice.AudioPlayHelper;

import java.io.UnsupportedEncodingException;

/**
 * 下载音频的任务
 */
public class DownloadVoiceTask extends AsyncTask<String, Integer, String> implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	
	private MessageAdapter adapter = null;
	private VoiceMessage voiceMsg = null;
	private LruFileCacheUtil audioLruCache = CacheManager.getInst().getAudioCache();
	
	public DownloadVoiceTask(MessageAdapter adapter, VoiceMessage voiceMsg){
		this.adapter = adapter;
		this.voiceMsg = voiceMsg;
	}
	
	@Override
	protected String doInBackground(String... params) {
		String url = params[0];
		String key = params[1];
		
		String path = null;
		try {
			path = audioLruCache.getCachePath(key);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if(path == null){
			path = CacheManager.getInst().getDataFromHttp(audioLruCache, key, url);
		}
		return path;
	}
	@Override
	protected void onPostExecute(String path) {
		
		boolean isExecute = false;
		if(path != null) {
			
			// 判断状态是不是下载
			if(PlayStateType.LOADING.getValue().intValue() == voiceMsg.getPlayState()){
				if (voiceMsg != null) {
					voiceMsg.setPlayState(PlayStateType.PLAYING.getValue());
				}
				
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				MessageAdapter.msgUuid_timecount = voiceMsg.getMsgUuid();

				AudioPlayHelper.getInst().start(path, this, this);
				isExecute = true;
			}
			
		}
		
		// 执行不成功，进来这里做UI处理
		if(!isExecute){
			voiceMsg.setPlayState(PlayStateType.NO_PLAY.getValue());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Posting to the main looper makes the state change and notifyDataSetChanged run on the UI
		// thread, whatever thread calls onCompletion.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run () {
				if (voiceMsg != null) 
					voiceMsg.setPlayState(PlayStateType.NO_PLAY.getValue());
				if(adapter != null)
					adapter.notifyDataSetChanged();
			}
		});
	}
}
