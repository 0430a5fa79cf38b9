/*
 * Keeps text or byte values as files in a folder of the app cache directory, one file per key, and
 * deletes the least recently used files once their total size passes maxSize. The access-ordered
 * files map and the usedSpace byte total are the shared state, and every method that touches them
 * is synchronized. initDiskCacheAsync adds files already on disk on a background thread, and until
 * that runs, lookups find only entries written since.
 */
package com.sdk.im.cache.lru;

import android.content.Context;

import com.sdk.im.cache.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用缓存目录下的文件缓存，超过最大大小时删除最久未用的文件
 */
public class LruFileCache implements IFileCache {
	private final File dir;
	private final int maxSize;
	/**
	 * Sum of the lengths of the files in the map, in bytes.
	 */
	private long usedSpace = 0;
	// 文件名 -> 文件，按使用顺序
	private final LinkedHashMap<String, File> files = new LinkedHashMap<String, File>(16, 0.75f, true);

	public LruFileCache(Context context, String cachePath, int maxSize) {
		this.dir = new File(context.getCacheDir(), cachePath);
		this.maxSize = maxSize;
	}

	// 在后台线程中读入已有的缓存文件
	public void initDiskCacheAsync() {
		new Thread("LruFileCache") {
			@Override
			public void run() {
				load();
			}
		}.start();
	}

	/**
	 * Adds the files on disk oldest-modified first, so the access-ordered map evicts the oldest
	 * first. Names already in the map, written before this ran, are skipped so their size is not
	 * counted twice.
	 */
	private synchronized void load() {
		dir.mkdirs();
		File[] list = dir.listFiles();
		if (list == null) {
			return;
		}
		Arrays.sort(list, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (File f : list) {
			if (!files.containsKey(f.getName())) {
				files.put(f.getName(), f);
				usedSpace += f.length();
			}
		}
	}

	/**
	 * Turns a key into a 32-character lowercase hex name from its MD5. %032x pads with leading
	 * zeros so a digest with a zero top byte still gives 32 characters.
	 */
	private static String name(String key) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized void write(String key, String data) throws UnsupportedEncodingException {
		writeEx(key, data.getBytes("UTF-8"));
	}

	public synchronized String read(String key) throws UnsupportedEncodingException {
		// files.get counts as use and moves the entry to the most recently used end.
		File f = files.get(name(key));
		if (f == null) {
			return null;
		}
		try {
			return new String(FileUtil.read(f), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Any old file for the key is deleted first so its size leaves usedSpace. If the write fails,
	 * the partial file is removed and nothing is recorded.
	 */
	public synchronized void writeEx(String key, byte[] data) {
		delete(key);
		dir.mkdirs();
		File f = new File(dir, name(key));
		try {
			FileUtil.write(f, data);
		} catch (IOException e) {
			e.printStackTrace();
			f.delete();
			return;
		}
		files.put(f.getName(), f);
		usedSpace += f.length();
		// Eviction starts at the least recently used entry and can reach the file just written if
		// it alone is over maxSize. For example, with maxSize 100, an existing 60-byte entry and a
		// new 50-byte one, the total of 110 removes the 60-byte file and leaves 50.
		Iterator<Map.Entry<String, File>> eldest = files.entrySet().iterator();
		while (usedSpace > maxSize && eldest.hasNext()) {
			File old = eldest.next().getValue();
			eldest.remove();
			usedSpace -= old.length();
			old.delete();
		}
	}

	/**
	 * The caller must close the returned stream. It is null when the key is absent or the file
	 * cannot be opened.
	 */
	public synchronized InputStream readEx(String key) {
		File f = files.get(name(key));
		try {
			return f != null ? new FileInputStream(f) : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public synchronized String readPathEx(String key) {
		File f = files.get(name(key));
		return f != null ? f.getAbsolutePath() : null;
	}

	/**
	 * writeEx also calls this to replace an entry. Unknown keys do nothing.
	 */
	public synchronized void delete(String key) {
		File f = files.remove(name(key));
		if (f != null) {
			usedSpace -= f.length();
			f.delete();
		}
	}

	@Override
	public int getMaxSize() {
		return maxSize;
	}

	@Override
	public synchronized long getUsedSpace() {
		return usedSpace;
	}

	@Override
	public String getCachePath() {
		return dir.getAbsolutePath();
	}

	@Override
	public synchronized boolean has(String key) {
		return files.containsKey(name(key));
	}

	@Override
	public synchronized void clearCache() {
		// Only files tracked in the map are deleted.
		for (File f : files.values()) {
			f.delete();
		}
		files.clear();
		usedSpace = 0;
	}
}
