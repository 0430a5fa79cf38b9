package com.sdk.im.cache.lru;

/** 文件缓存的接口。 */
public interface IFileCache {
	// 最大的缓存文件的大小
	int getMaxSize();

	// 已经使用的空间大小
	long getUsedSpace();

	// 缓存路径
	String getCachePath();

	// has file?
	boolean has(String key);

	// 清除缓存
	void clearCache();
}
