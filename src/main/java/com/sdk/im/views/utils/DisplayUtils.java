/*
 * Sets an image view's layout size from a bitmap's pixel size.
 */
package com.sdk.im.views.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

public class DisplayUtils {

	// 按图片比例设置图片控件的大小，宽度不超过屏幕的一半
	public static void resizeImageView(Context context, ImageView imageView, Bitmap bitmap) {
		int max = context.getResources().getDisplayMetrics().widthPixels / 2;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// E.g. on a 1080-pixel-wide screen max is 540, and a 1200×800 bitmap becomes 540×360;
		// integer division drops any fraction.
		if (width > max) {
			height = height * max / width;
			width = max;
		}
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = width;
		params.height = height;
		imageView.setLayoutParams(params);
	}
}
