/*
 * Vertical text picker that divides its height into five rows, with the selected item in the
 * middle. Dragging builds up an offset, and each time the offset passes half a row, the selection
 * moves one item and the offset shifts back by a row. Releasing resets the offset to zero and
 * reports the selected text to the listener.
 */
package com.quanoto.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：上下拖动选择一项，松手时通知选中的文字
 */
public class PickerView extends View {

	/** 显示的行数，选中项在中间 */
	private static final int VISIBLE_ROWS = 5;

	private List<String> mData = new ArrayList<String>();
	private int mCurrentSelected = 0;
	/**
	 * Vertical drag offset in pixels since the selection last changed; 0 when at rest.
	 */
	private float mMoveLen = 0;
	private float mLastDownY;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener mSelectListener;

	public PickerView(Context context) {
		super(context);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param datas 选项
	 * @param selected 初始选中的文字，不在选项中时选中第一项
	 */
	public void setData(List<String> datas, String selected) {
		// The caller's list is kept, not copied. A selected value missing from it makes indexOf
		// give -1, which selects index 0.
		mData = datas;
		mCurrentSelected = Math.max(mData.indexOf(selected), 0);
		mMoveLen = 0;
		invalidate();
	}

	/** 当前选中的文字 */
	public String getData() {
		// An empty list has no item at index 0, so this needs data before it is called.
		return mData.get(mCurrentSelected);
	}

	/** 当前选中项的位置 */
	public int getDataIndex() {
		return mCurrentSelected;
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	private float itemHeight() {
		return getHeight() / (float) VISIBLE_ROWS;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = itemHeight();
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Draws one extra row beyond each edge so that rows sliding in during a drag appear;
		// out-of-range indexes are skipped.
		for (int i = mCurrentSelected - VISIBLE_ROWS / 2 - 1; i <= mCurrentSelected + VISIBLE_ROWS / 2 + 1; i++) {
			if (i < 0 || i >= mData.size()) {
				continue;
			}
			boolean selected = i == mCurrentSelected;
			// With a 500 px tall view, rows are 100 px, the selected text is 60 px and the other
			// texts are 45 px.
			mPaint.setTextSize(itemHeight * (selected ? 0.6f : 0.45f));
			mPaint.setColor(selected ? Color.parseColor("#F08300") : Color.parseColor("#999999"));
			float centerY = getHeight() / 2f + (i - mCurrentSelected) * itemHeight + mMoveLen;
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Subtracting half of ascent plus descent centers the glyphs vertically on centerY.
			canvas.drawText(mData.get(i), getWidth() / 2f, centerY - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// mLastDownY is updated on every move, so this adds only the distance since the last
			// event.
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			float itemHeight = itemHeight();
			// 向下拖过半行选上一项，向上拖过半行选下一项
			while (mMoveLen > itemHeight / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= itemHeight;
			}
			while (mMoveLen < -itemHeight / 2 && mCurrentSelected < mData.size() - 1) {
				mCurrentSelected++;
				mMoveLen += itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			invalidate();
			// Empty data is not reported, since getData would have no item to return.
			if (mSelectListener != null && !mData.isEmpty()) {
				mSelectListener.onSelect(getData());
			}
			break;
		default:
			break;
		}
		// Consuming every event keeps the whole gesture coming to this view.
		return true;
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
