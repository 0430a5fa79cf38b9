/*
 * Creates timestamp-named files in a fixed data directory on external storage and saves bitmaps
 * there as JPEG.
 */
package com.sdk.im.cache.lru;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.Time;

import com.sdk.im.cache.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ExFileUtil extends FileUtil {
	private static final String TEMP_DATA_DIR = Environment
			.getExternalStorageDirectory()
			+ "/Android/com.sdk.im/data";

	/**
	 * mkdirs also creates any missing parent directories of the data path.
	 */
	public static void checkFileDir() {
		File f = new File(TEMP_DATA_DIR);
		if (!f.exists()) {
			f.mkdirs();
		}
	}


	// suffix为 mp3 png ...（不带点）
	public static File getFile(String suffix) {
		checkFileDir();
		Time time = new Time();
		time.setToNow();
		// The name is the current time to the second plus the suffix, for example
		// yyyyMMddHHmmss.jpg, so calls within the same second return the same File.
		File f = new File(TEMP_DATA_DIR, time.format("%Y%m%d%H%M%S") + "." + suffix);
		return f;
	}

	// 保存bitmap到文件中
	public static File BitmapToFile(Bitmap cameraBitmap) {
		File jpgFile = null;
		try {
			jpgFile = getFile("jpg");
			FileOutputStream m_fileOutPutStream = new FileOutputStream(jpgFile);
			
			//保存到文件
			cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 100, m_fileOutPutStream);
			m_fileOutPutStream.flush();
			m_fileOutPutStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// After a write that threw, the caller still gets the File, which may be missing or only
		// partly written.
		return jpgFile;
	}
}
