/*
 * Filter-bar button that toggles a drop-down PopupWindow anchored beneath it. A click shows the
 * window or hides it. Every dismissal, whether from hidePopup, a touch outside or the Back key,
 * comes back through onDismiss, which restores the normal look and calls onHide. setPopupView must
 * be called before a click can show anything; setListener is optional.
 */
package com.quanoto.app.homemanager.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.listener.PopupButtonListener;

/**
 * 筛选栏按钮：点击后在自身下方弹出设置的视图，再点或选完后收起；弹出与收起时通知监听并切换背景与图标
 */
public class PopupButton extends Button implements PopupWindow.OnDismissListener {

	private Drawable mNormalBg;
	private Drawable mPressBg;
	private Drawable mNormalIcon;
	private Drawable mPressIcon;

	private PopupWindow mPopupWindow;

	private PopupButtonListener mListener;

	public PopupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads four drawables from the popupbtn styleable. Any attribute left unset yields null,
		// and a null drawable leaves the current one in place for that state.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.popupbtn);
		mNormalBg = a.getDrawable(R.styleable.popupbtn_normalBg);
		mPressBg = a.getDrawable(R.styleable.popupbtn_pressBg);
		mNormalIcon = a.getDrawable(R.styleable.popupbtn_normalIcon);
		mPressIcon = a.getDrawable(R.styleable.popupbtn_pressIcon);
		a.recycle();
		setPressState(false);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					hidePopup();
				} else {
					showPopup();
				}
			}
		});
	}

	public void setListener(PopupButtonListener listener) {
		mListener = listener;
	}

	/**
	 * Each call builds a new window. Focus, outside touch and a non-null background let a tap
	 * outside or the Back key dismiss it.
	 */
	public void setPopupView(View view) {
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		mPopupWindow.setOnDismissListener(this);
	}

	private void showPopup() {
		if (mPopupWindow == null) {
			return;
		}
		// The pressed look and onShow both happen before the window appears.
		setPressState(true);
		if (mListener != null) {
			mListener.onShow();
		}
		mPopupWindow.showAsDropDown(this);
	}

	public void hidePopup() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onDismiss() {
		setPressState(false);
		if (mListener != null) {
			mListener.onHide();
		}
	}

	@SuppressWarnings("deprecation")
	private void setPressState(boolean press) {
		Drawable bg = press ? mPressBg : mNormalBg;
		if (bg != null) {
			setBackgroundDrawable(bg);
		}
		Drawable icon = press ? mPressIcon : mNormalIcon;
		// The icon goes on the right side, sized to its own bounds.
		if (icon != null) {
			setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
		}
	}
}
