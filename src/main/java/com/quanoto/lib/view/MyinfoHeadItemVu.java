/*
 * A profile header row. Each constructor builds a ViewGroupVu over the myinfo_head layout and adds
 * a nickname text and a URL-loaded head image; the second constructor makes the whole row
 * clickable. getView simply delegates to that group.
 */
package com.quanoto.lib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanoto.lib.jinmanager.R;
import com.quanoto.lib.util.Constants;

/**
 * 头item项
 * 
 * 
 */
public class MyinfoHeadItemVu extends Vu {

	ViewGroupVu mViewGroupVu;

	/**
	 * 构建函数
	 */
	public MyinfoHeadItemVu(Context mContext, String name, String path,
			Constants.HoldPlaceImageType defultType) {
		mViewGroupVu = new ViewGroupVu(new ViewVu(R.layout.myinfo_head));
		mViewGroupVu.add(new TextVu(R.id.head_nickname, name));
		mViewGroupVu.add(new ImageUrlVu(mContext, R.id.head_image, path,
				defultType));
	}

	/**
	 * 构建函数
	 */
	public MyinfoHeadItemVu(Context mContext, String name, String path,
			View.OnClickListener onClickListener, Constants.HoldPlaceImageType defultType) {
		// The only difference from the first constructor: the root is a ClickListenerVu, so the
		// listener is set on the whole header view.
		mViewGroupVu = new ViewGroupVu(new ClickListenerVu(
				R.layout.myinfo_head, onClickListener));
		mViewGroupVu.add(new TextVu(R.id.head_nickname, name));
		mViewGroupVu.add(new ImageUrlVu(mContext, R.id.head_image, path,
				defultType));
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, View view) {
		// The passed view is handed through to the group, which decides what is built and
		// returned.
		return mViewGroupVu.getView(inflater, container, view);

	}

}
