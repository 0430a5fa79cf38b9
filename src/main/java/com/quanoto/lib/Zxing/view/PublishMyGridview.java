/*
 * GridView that takes the full height of its rows rather than scrolling.
 */
package com.quanoto.lib.Zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：按全部内容的高度显示，放在滚动页面里
 */
public class PublishMyGridview extends GridView {

	public PublishMyGridview(Context context) {
		super(context);
	}

	public PublishMyGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a MeasureSpec hold the mode, so the size is shifted right by two to
		// fit.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
