/*
 * Wraps the process-wide ImageLoader singleton. The first instance initializes its global
 * configuration: an unlimited disk cache in the app cache directory and a 3-thread pool. Each
 * instance chooses a placeholder drawable from its HoldPlaceImageType and uses it for loading,
 * empty URIs and failures. resetHoldPlaceImageType changes the placeholder for later loads,
 * because the display options are rebuilt on every call.
 */
package com.quanoto.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quanoto.lib.jinmanager.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageLoaderUtil {

	private final int THREAD_POOL_SIZE = 3;// 加载线程数
	private final int DISK_CACHE_SIZE = 50;// 磁盘缓存最大值
	private final int DISKCACHEFILECOUNT = 100;// 磁盘缓存文件最大数量
	private Context mContext;
	/**
	 * Starts at 0. A type that matches none of the switch cases leaves the previous value in
	 * place.
	 */
	private int sourceId;// 占位图片Id
	// 图片加载框架
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private Constants.HoldPlaceImageType imageType;

	public ImageLoaderUtil(Context context, Constants.HoldPlaceImageType imageType) {
		mContext = context;
		this.imageType = imageType;
		initDefultResouce();
		// The singleton is initialized only once, so later instances' contexts do not affect its
		// configuration.
		if (!imageLoader.isInited()) {
			initConfiguration();
		}
	}

	public void resetHoldPlaceImageType(Constants.HoldPlaceImageType imageType) {
		this.imageType = imageType;
		initDefultResouce();
	}

	public void initConfiguration() {
		File cacheDir = StorageUtils.getCacheDirectory(mContext);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext)
				.diskCache(new UnlimitedDiscCache(cacheDir)).threadPoolSize(THREAD_POOL_SIZE)// default 3
				.build();
		imageLoader.init(config);
	}

	/**
	 * 初始化占位资源
	 */
	private void initDefultResouce() {
		// A null imageType throws NullPointerException at this switch.
		switch (imageType) {
		case HP_CUSTOMER_PHOTO:
			sourceId = R.drawable.icon_head_normal;
			break;
		case HP_ME:
			sourceId = R.drawable.icon_me_head_portrait_default;
			break;
		case HP_DEFULT:
			sourceId = R.drawable.hold_place_img;// 背景图
			break;
		default:
			break;
		}
	}

	/**
	 * 获取图片显示配置
	 * 
	 * @return
	 */
	private DisplayImageOptions getDisplayImageOption() {
		// Reads the current sourceId, so a type reset applies to the next load.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(sourceId)
				.showImageForEmptyUri(sourceId)
				.showImageOnFail(sourceId)
				.cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}

	/**
	 * 获取图片为bitmap加载图片
	 * 
	 * @param uri
	 * @param listener
	 */
	public void loadImage(String uri, ImageLoadingListener listener) {
		// Delivers the bitmap to the listener without binding it to any view.
		imageLoader.loadImage(uri, getDisplayImageOption(), listener);
	}

	/**
	 * 给imageView添加图片
	 * 
	 * @param uri
	 * @param view
	 * @param listener
	 *            可为null
	 */
	@SuppressWarnings("deprecation")
	public void loadImageOnImageView(String uri, ImageView view,
			ImageLoadingListener listener) {
		imageLoader.displayImage(uri, view, getDisplayImageOption(),listener);
	}
}
