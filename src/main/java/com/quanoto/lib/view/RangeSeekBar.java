/*
 * Range picker that keeps both thumbs as fractions from 0 to 1 of the track. It converts them to
 * values, using the absolute minimum, maximum and step, only when snapping or reporting. A press
 * takes the nearer thumb, a drag moves it without crossing the other, and a release snaps both
 * thumbs to the nearest step and sends the two values to the listener. In single-thumb mode only
 * the maximum thumb is drawn and moved.
 */
package com.quanoto.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quanoto.lib.jinmanager.R;

/**
 * 双滑块范围选择条：在[最小值,最大值]内按步长选一个范围，松手时通知选中的两端
 */
public class RangeSeekBar<T extends Number> extends View {

	private static final int THUMB_NONE = 0, THUMB_MIN = 1, THUMB_MAX = 2;

	/**
	 * Boxed bounds and step; toValue picks the numeric class of its result from mAbsoluteMin's
	 * class.
	 */
	private T mAbsoluteMin, mAbsoluteMax, mStep;
	/** 两个滑块的位置，0到1 */
	private double mNormalizedMin = 0d, mNormalizedMax = 1d;
	private boolean mSingleThumb;
	private int mPressedThumb = THUMB_NONE;
	private float mThumbRadius;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRangeSeekBarChangeListener<T> mListener;

	public RangeSeekBar(Context context) {
		this(context, null);
	}

	@SuppressWarnings("unchecked")
	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The thumb radius is 10 dp in pixels; it also insets the track and sets the measured
		// height.
		mThumbRadius = 10 * getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
		// XML supplies integers, so an XML-configured bar holds Integer values with step 1. This
		// call must come before rangeMinValue and rangeMaxValue are read, because it resets the
		// selection and provides the bounds that toNormalized uses.
		setRangeValues((T) Integer.valueOf(a.getInt(R.styleable.RangeSeekBar_absoluteMinValue, 0)),
				(T) Integer.valueOf(a.getInt(R.styleable.RangeSeekBar_absoluteMaxValue, 100)),
				(T) Integer.valueOf(1));
		mSingleThumb = a.getBoolean(R.styleable.RangeSeekBar_singleThumb, false);
		if (a.hasValue(R.styleable.RangeSeekBar_rangeMinValue)) {
			mNormalizedMin = toNormalized(a.getInt(R.styleable.RangeSeekBar_rangeMinValue, 0));
		}
		if (a.hasValue(R.styleable.RangeSeekBar_rangeMaxValue)) {
			mNormalizedMax = toNormalized(a.getInt(R.styleable.RangeSeekBar_rangeMaxValue, 0));
		}
		a.recycle();
	}

	/**
	 * 设置取值范围和步长，选中范围恢复为整个范围
	 */
	public void setRangeValues(T min, T max, T step) {
		mAbsoluteMin = min;
		mAbsoluteMax = max;
		mStep = step;
		mNormalizedMin = 0d;
		mNormalizedMax = 1d;
		invalidate();
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		mListener = listener;
	}

	private double toNormalized(double value) {
		double range = mAbsoluteMax.doubleValue() - mAbsoluteMin.doubleValue();
		// Clamps to [0, 1]: with min 0 and max 100, 25 gives 0.25 and 150 gives 1. Equal bounds
		// give 0 instead of dividing by zero.
		return range == 0 ? 0 : Math.min(1d, Math.max(0d, (value - mAbsoluteMin.doubleValue()) / range));
	}

	/** 位置换成按步长取整的值 */
	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		double min = mAbsoluteMin.doubleValue(), max = mAbsoluteMax.doubleValue();
		double step = mStep.doubleValue();
		double v = min + normalized * (max - min);
		if (step > 0) {
			// Rounds to the nearest step counted from min, then caps at max. With min 0, max 98
			// and step 5, a fraction of 0.33 gives 32.34, which rounds to 30; a fraction of 1
			// gives 98, which rounds to 100 and is then capped to 98.
			v = Math.min(max, min + Math.round((v - min) / step) * step);
		}
		// Integer and Long results are rounded, a Float result is narrowed, and any other class
		// gets a Double.
		if (mAbsoluteMin instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(v));
		} else if (mAbsoluteMin instanceof Long) {
			return (T) Long.valueOf(Math.round(v));
		} else if (mAbsoluteMin instanceof Float) {
			return (T) Float.valueOf((float) v);
		}
		return (T) Double.valueOf(v);
	}

	private float toScreenX(double normalized) {
		// Insetting by the thumb radius keeps whole thumbs on screen at both ends: with width 220
		// and radius 10, a fraction of 0.5 sits at x 110.
		return (float) (mThumbRadius + normalized * (getWidth() - 2 * mThumbRadius));
	}

	private double toNormalizedX(float x) {
		double width = getWidth() - 2 * mThumbRadius;
		// Before layout, when the inner width is zero or negative, every touch maps to 0.
		return width <= 0 ? 0 : Math.min(1d, Math.max(0d, (x - mThumbRadius) / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is the thumb diameter plus vertical padding; width takes the default size for the
		// spec.
		int height = (int) (mThumbRadius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cy = getHeight() / 2f;
		// Draws the gray full track first, then the selected span in orange over it, with strokes
		// a third of the thumb radius thick.
		mPaint.setStrokeWidth(mThumbRadius / 3);
		mPaint.setColor(Color.parseColor("#CCCCCC"));
		canvas.drawLine(mThumbRadius, cy, getWidth() - mThumbRadius, cy, mPaint);
		mPaint.setColor(Color.parseColor("#F08300"));
		canvas.drawLine(toScreenX(mNormalizedMin), cy, toScreenX(mNormalizedMax), cy, mPaint);
		// In single-thumb mode the min thumb is never pressed, so the span runs from its initial
		// position to the max thumb.
		if (!mSingleThumb) {
			canvas.drawCircle(toScreenX(mNormalizedMin), cy, mThumbRadius, mPaint);
		}
		canvas.drawCircle(toScreenX(mNormalizedMax), cy, mThumbRadius, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		double x = toNormalizedX(event.getX());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 按下时取离得近的滑块
			if (mSingleThumb || x > mNormalizedMax
					|| Math.abs(x - mNormalizedMax) < Math.abs(x - mNormalizedMin)) {
				mPressedThumb = THUMB_MAX;
			} else {
				mPressedThumb = THUMB_MIN;
			}
			moveThumb(x);
			// Stops a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			moveThumb(x);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			moveThumb(x);
			mPressedThumb = THUMB_NONE;
			// 滑块停在步长上
			mNormalizedMin = toNormalized(toValue(mNormalizedMin).doubleValue());
			mNormalizedMax = toNormalized(toValue(mNormalizedMax).doubleValue());
			invalidate();
			if (mListener != null) {
				mListener.onRangeSeekBarValuesChanged(this, toValue(mNormalizedMin), toValue(mNormalizedMax));
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void moveThumb(double x) {
		if (mPressedThumb == THUMB_MIN) {
			// Each thumb is clamped by the other, so min never exceeds max.
			mNormalizedMin = Math.min(x, mNormalizedMax);
		} else if (mPressedThumb == THUMB_MAX) {
			mNormalizedMax = Math.max(x, mNormalizedMin);
		}
		invalidate();
	}

	/**
	 * The reported values have the class that toValue chose.
	 */
	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}
}
