/*
 * Thin front for an LruFileCache: init builds the cache and the other methods forward reads,
 * writes, deletes and size queries to it. Until init has run, most methods do nothing or return
 * null or 0 rather than touch the cache.
 */
package com.sdk.im.cache.lru;

import android.content.Context;

import com.sdk.im.views.utils.CLog;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class LruFileCacheUtil {
    private static LruFileCacheUtil mInstance = null;
    private static final String LOG_TAG = "AudioCacheManager";
    private static final boolean DEBUG = CLog.DEBUG_REQUEST_CACHE;
    private LruFileCache mFileCache;
    private Context mContext;

    public Context getContext() {
        return mContext;
    }

    public void init(Context context, String cachePath) {
        // Default limit of 204800, which the three-argument init multiplies by 1024 to 209715200.
        init(context, cachePath, 204800);
    }

    public void init(Context context, String cachePath, int maxCacheSize) {
        mContext = context;
        // The product is int arithmetic, so a maxCacheSize above 2097151 overflows before it
        // reaches LruFileCache.
        mFileCache = new LruFileCache(context, cachePath, maxCacheSize * 1024);
        mFileCache.initDiskCacheAsync();
        if (DEBUG) {
            CLog.d(LOG_TAG, "init file cache. dir: %s => %s, size: %s, used: %s",
                    cachePath, mFileCache.getCachePath(), mFileCache.getMaxSize(),
                    mFileCache.getUsedSpace());
        }
    }

    /**
     * The String payload goes to LruFileCache.write; the byte[] overload below uses writeEx
     * instead.
     */
    public void requestCache(final String key, final String data) throws UnsupportedEncodingException {
        if (mFileCache != null) {
            mFileCache.write(key, data);
        }
    }

    public String getCache(final String key) throws UnsupportedEncodingException {
        return mFileCache != null ? mFileCache.read(key) : null;
    }

    public void requestCache(final String key, final byte[] data) throws UnsupportedEncodingException {
        if (mFileCache != null) {
            mFileCache.writeEx(key, data);
        }
    }

    /**
     * Returns the stream from readEx, or null when init has not run.
     */
    public InputStream getCacheEx(final String key) throws UnsupportedEncodingException {
        if (mFileCache != null) {
            return mFileCache.readEx(key);
        }
        return null;
    }

    public String getCachePath(final String key) throws UnsupportedEncodingException {
        return mFileCache != null ? mFileCache.readPathEx(key) : null;
    }

    public void invalidateCache(String key) {
        if (DEBUG) {
            CLog.d(LOG_TAG, "%s, invalidateCache", key);
        }
        // Precondition: init has run, since mFileCache is used directly here.
        mFileCache.delete(key);
    }

    public void clearDiskCache() {
        if (mFileCache != null) {
            mFileCache.clearCache();
        }
    }

    public String getFileCachePath() {
        return mFileCache != null ? mFileCache.getCachePath() : null;
    }

    /**
     * Both size queries report 0 before init.
     */
    public long getFileCacheUsedSpace() {
        return mFileCache != null ? mFileCache.getUsedSpace() : 0;
    }

    public long getFileCacheMaxSpace() {
        return mFileCache != null ? mFileCache.getMaxSize() : 0;
    }
}
