/*
 * Builds an upload body by putting the four bytes from DataUtils.int2byte(time) in front of the
 * file bytes.
 */
package com.sdk.im.voice;

import com.sdk.im.cache.FileUtil;
import com.sdk.im.communicate.DataUtils;

import java.io.File;
import java.io.IOException;

/**
 * 上传（YY1 图片、YY2 语音）的内容：时长（4 字节，高位在前）+ 文件字节
 */
public class VoiceByteUtils {

	// 文件的全部字节
	public static byte[] getByte(File file) throws IOException {
		return FileUtil.read(file);
	}

	public static byte[] getVoiceByte(byte[] data, int time) {
		// E.g. 1000 bytes of audio with time 5 give a 1004-byte array whose file bytes start at
		// index 4.
		byte[] result = new byte[4 + data.length];
		System.arraycopy(DataUtils.int2byte(time), 0, result, 0, 4);
		System.arraycopy(data, 0, result, 4, data.length);
		return result;
	}
}
