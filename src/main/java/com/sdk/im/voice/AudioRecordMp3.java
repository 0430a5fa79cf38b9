/*
 * Records from the microphone into an m4a file through one shared instance and reports to an
 * OnAudioRecorderListener. start builds and starts the recorder and begins polling loudness on the
 * main thread; stop(time) ends it and hands back the file with the time the caller passes, so the
 * length is counted by the caller, not here.
 */
package com.sdk.im.voice;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.sdk.im.cache.lru.ExFileUtil;

import java.io.File;

/**
 * 录音（平台的 MediaRecorder，AAC 编码）
 */
public class AudioRecordMp3 {
	private static AudioRecordMp3 inst = null;

	private MediaRecorder recorder = null;
	private File file = null;
	private OnAudioRecorderListener listener = null;
	private Handler handler = new Handler(Looper.getMainLooper());

	// 录音时每 200ms 报告一次音量
	private Runnable level = new Runnable() {
		@Override
		public void run() {
			if (recorder != null) {
				int amplitude = recorder.getMaxAmplitude();
				if (amplitude > 0) {
					// Converts the peak amplitude to decibels, e.g. 100 gives 40 and 32767 about
					// 90.3; zero is skipped since log10(0) is negative infinity.
					listener.onDecibelsChange(20 * Math.log10(amplitude));
				}
				handler.postDelayed(this, 200);
			}
		}
	};

	public static AudioRecordMp3 getInst() {
		if (inst == null) {
			inst = new AudioRecordMp3();
		}
		return inst;
	}

	private AudioRecordMp3() {
	}

	public void start(OnAudioRecorderListener listener) {
		this.listener = listener;
		file = ExFileUtil.getFile("m4a");
		recorder = new MediaRecorder();
		// The platform requires the source, then the output format, then the encoder and output
		// file, all before prepare.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(file.getAbsolutePath());
		try {
			recorder.prepare();
			recorder.start();
			handler.post(level);
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	// time 录音时长（秒）
	public void stop(int time) {
		if (recorder == null) {
			return;
		}
		handler.removeCallbacks(level);
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 刚开始就停止时没有录到数据
			e.printStackTrace();
			recorder.release();
			recorder = null;
			file.delete();
			return;
		}
		recorder.release();
		recorder = null;
		listener.onSuccess(new AudioItem(file, time));
	}
}
