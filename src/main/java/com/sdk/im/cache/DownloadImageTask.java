/*
 * Loads an image for an ImageView. doInBackground looks up the key in the shared image cache and
 * downloads from the URL only on a miss. onPostExecute then decodes the resulting file on the UI
 * thread and sets it on the view.
 */
package com.sdk.im.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.sdk.im.cache.lru.LruFileCacheUtil;

import java.io.UnsupportedEncodingException;

/**
 * 下载图片的Task
 */
public class DownloadImageTask extends AsyncTask<String, Integer, String> {
	

	private ImageView imageView = null;
	private LruFileCacheUtil imageLruCache = CacheManager.getInst().getImageCache();
	
	public DownloadImageTask(ImageView imageView){
		this.imageView = imageView;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// execute must be called with the URL first and the cache key second.
		String url = params[0];
		String key = params[1];
		
		String path = null;
		try {
			path = imageLruCache.getCachePath(key);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if(path == null){
			path = CacheManager.getInst().getDataFromHttp(imageLruCache, key, url);
		}
		return path;
	}
	
	@Override
	protected void onPostExecute(String path) {
		// A null path, meaning the lookup and the download both failed, leaves the view unchanged.
		if(path != null){
			Bitmap bm = BitmapFactory.decodeFile(path,null);
			imageView.setImageBitmap(bm);
		}
	}	


}
