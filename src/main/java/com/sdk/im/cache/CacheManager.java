/*
 * Holds one shared pair of file caches, one for audio and one for images, and fills them over HTTP
 * when an entry is missing. getInst creates the single instance on first use. init must run with a
 * Context before the two getters return caches, since both fields start null. hitCache counts a
 * non-null path from getCachePath as a hit. getDataFromHttp downloads a URL, stores the body under
 * a key in the given cache and returns that cache's path for the key.
 */
package com.sdk.im.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.im.cache.lru.LruFileCacheUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 文件缓存管理类
 */
public class CacheManager {
	private final static String TAG = "com.im.sdk";
	
	private static CacheManager manager = null;
	
	public static CacheManager getInst(){
		if(manager == null){
			manager = new CacheManager();
		}
		
		return manager;
	}
	
	private CacheManager(){}
	
	private LruFileCacheUtil audioCache = null;
	private LruFileCacheUtil imageCache = null;
	
	public LruFileCacheUtil getAudioCache() {
		return audioCache;
	}
	
	public LruFileCacheUtil getImageCache() {
		return imageCache;
	}

	public void init(Context ctx){
		//初始化音频缓存目录
		audioCache = new LruFileCacheUtil();
		audioCache.init(ctx, "audio_cache");
		
		imageCache = new LruFileCacheUtil();
		imageCache.init(ctx, "image_cache");
	}
	
	public boolean hitCache(LruFileCacheUtil cacheManager, String msgUuid){
		boolean rtn = false;
		if(!TextUtils.isEmpty(msgUuid)){
			try {
				// Any exception from the lookup is swallowed, so rtn stays false and the key
				// counts as a miss.
				String dataStr = cacheManager.getCachePath(msgUuid);
				if(dataStr != null)
					rtn = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rtn;
	}
	
	public String getDataFromHttp(LruFileCacheUtil audioLruCache, String key, String url){
		String path = null;
		
		HttpGet getMethod = new HttpGet(url);
    	HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(getMethod);
			if (response != null && response.getStatusLine() != null) {
				
				Log.d(TAG, "response.StatusCode:" + response.getStatusLine().getStatusCode());
				
				// Only status 200 stores the body; any other status, a null response or an I/O
				// error leaves path null for the caller.
				if (response.getStatusLine().getStatusCode() == 200) {
					byte[] data = EntityUtils.toByteArray(response.getEntity());
					// This uses whichever cache the caller passes, despite the parameter name;
					// DownloadImageTask passes the image cache here.
					audioLruCache.requestCache(key, data);
					
					path = audioLruCache.getCachePath(key);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Shutting down in finally releases this call's client whether the request succeeded
			// or threw.
			httpClient.getConnectionManager().shutdown();
		}
		
		return path;
	}
}
