/*
 * Makes a clickable row that opens another activity. Each constructor installs a listener that
 * starts the stored Intent when one was given, and otherwise builds an Intent from the context and
 * the target class. The static factories wrap such a row in a ViewGroupVu and add the title text
 * and icon image children.
 */
package com.quanoto.lib.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quanoto.lib.jinmanager.R;

/**
 * 带点击监听器的vu
 * 
 * 
 */
public class ClickListenerClassVu extends ClickListenerVu {

	Context mContext = null;
	Class<?> mCls = null;
	Intent mIntent = null;

	public ClickListenerClassVu(int viewID, Context context, Class<?> cls) {
		super(viewID);
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An explicit Intent takes priority over the class; with neither set, a click does
				// nothing.
				if (null != mIntent) {
					mContext.startActivity(mIntent);
				} else if (null != mCls) {
					Intent intent = new Intent(mContext, mCls);
					mContext.startActivity(intent);
				}
			}
		};
		// The fields are set after the listener is created, which works because the listener reads
		// them only when a click happens.
		mContext = context;
		mCls = cls;
	}

	public ClickListenerClassVu(int viewID, Context context, Intent intent) {
		super(viewID);
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mIntent) {
					mContext.startActivity(mIntent);
				} else if (null != mCls) {
					Intent intent = new Intent(mContext, mCls);
					mContext.startActivity(intent);
				}
			}
		};
		mContext = context;
		mIntent = intent;
	}

	/**
	 * 创建一个我的资料右箭头列表条目
	 */
	public static Vu createMyinfoItemNext(int titleID, int imageID,
			Context context, Class<?> cls) {
		// Both factories use the same right-arrow item layout and fill its item_title and
		// item_image views; only the navigation target differs.
		ViewGroupVu vu = new ViewGroupVu(new ClickListenerClassVu(
				R.layout.myinfo_item_next, context, cls));
		vu.add(new TextVu(R.id.item_title, titleID));
		vu.add(new ImageVu(R.id.item_image, imageID));
		return vu;
	}

	/**
	 * 创建一个我的资料右箭头列表条目
	 */
	public static Vu createMyinfoItemNext(int titleID, int imageID,
			Context context, Intent intent) {
		ViewGroupVu vu = new ViewGroupVu(new ClickListenerClassVu(
				R.layout.myinfo_item_next, context, intent));
		vu.add(new TextVu(R.id.item_title, titleID));
		vu.add(new ImageVu(R.id.item_image, imageID));
		return vu;
	}
}
