/*
 * Adds a click listener to the view built by its ViewVu parent, and offers a factory for a
 * right-arrow list row whose click runs a listener supplied by the caller.
 */
package com.quanoto.lib.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanoto.lib.jinmanager.R;

/**
 * 带点击监听的vu
 * 
 * 
 */
public class ClickListenerVu extends ViewVu {

	protected View.OnClickListener onClickListener = null;

	public ClickListenerVu(int viewID) {
		super(viewID);
	}

	public ClickListenerVu(int viewID, View.OnClickListener onClickListener) {
		super(viewID);
		this.onClickListener = onClickListener;
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, View view) {
		// The parent prepares the view first, and the listener is then set on whatever the parent
		// returns; a null listener leaves the view without one.
		view = super.getView(inflater, container, view);
		view.setOnClickListener(onClickListener);
		return view;
	}

	/**
	 * 创建一个我的资料右箭头列表条目
	 */
	public static Vu createMyinfoItemNext(int titleID, int imageID,
			View.OnClickListener onClickListener) {
		// Same layout and child IDs as the activity-opening rows, but the click runs the given
		// listener instead.
		ViewGroupVu vu = new ViewGroupVu(new ClickListenerVu(
				R.layout.myinfo_item_next, onClickListener));
		vu.add(new TextVu(R.id.item_title, titleID));
		vu.add(new ImageVu(R.id.item_image, imageID));
		return vu;
	}
}
