/*
 * Shows a clear icon at the right end of the field while it has focus and holds text, and empties
 * the field when a touch lifts over that icon. Focus changes and every text change recompute the
 * icon, and the other three compound drawables are kept as they are.
 */
package com.quanoto.lib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.quanoto.lib.jinmanager.R;

/**
 * 带清除按钮的输入框：有文字且有焦点时右侧显示清除按钮，点它清空文字
 */
public class CleanableEditText extends EditText {

	private Drawable mCleanDrawable;

	public CleanableEditText(Context context) {
		super(context);
		init();
	}

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mCleanDrawable = getResources().getDrawable(R.drawable.ic_edittext_clean_button);
		// Bounds must be set by hand because setCompoundDrawables draws each drawable at the
		// bounds it already has.
		mCleanDrawable.setBounds(0, 0, mCleanDrawable.getIntrinsicWidth(),
				mCleanDrawable.getIntrinsicHeight());
		// A later setOnFocusChangeListener call by a user of this view replaces this listener, and
		// the icon then stops following focus.
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(android.view.View v, boolean hasFocus) {
				updateCleanButton();
			}
		});
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateCleanButton();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		updateCleanButton();
	}

	private void updateCleanButton() {
		Drawable[] drawables = getCompoundDrawables();
		boolean show = isFocused() && length() > 0;
		setCompoundDrawables(drawables[0], drawables[1], show ? mCleanDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area runs from the icon's left edge to the view's right edge. With width 300,
		// right padding 10 and a 40 px icon, a release at x above 250 clears the text.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getPaddingRight() - mCleanDrawable.getIntrinsicWidth()) {
			setText("");
		}
		// The event still goes to EditText, so focus and cursor handling keep working after a
		// clear.
		return super.onTouchEvent(event);
	}
}
