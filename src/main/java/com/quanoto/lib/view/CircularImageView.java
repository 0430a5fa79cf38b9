/*
 * Draws the image clipped to the largest circle centered in the view, then optionally a border
 * ring on top. The border flag, width, color and shadow come from XML attributes read once at
 * construction.
 */
package com.quanoto.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quanoto.lib.jinmanager.R;

/**
 * 圆形头像
 */
public class CircularImageView extends ImageView {

	private boolean mHasBorder;
	private int mBorderWidth;
	private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path mClipPath = new Path();

	public CircularImageView(Context context) {
		this(context, null);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView);
		mHasBorder = a.getBoolean(R.styleable.CircularImageView_border, false);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircularImageView_border_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.CircularImageView_border_color, Color.WHITE));
		if (a.getBoolean(R.styleable.CircularImageView_shadow, false)) {
			// The shadow is a gray blur of radius 4 offset 2 pixels down, drawn under the border
			// stroke.
			mBorderPaint.setShadowLayer(4.0f, 0.0f, 2.0f, Color.GRAY);
		}
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		// Restoring before the border keeps later drawing free of the circular clip.
		canvas.save();
		mClipPath.reset();
		mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (mHasBorder && mBorderWidth > 0) {
			// A stroke is centered on its path, so shrinking the radius by half the width puts the
			// ring's outer edge on the clip circle. A 100 by 80 view with a 4 px border gets
			// radius 40 and a ring from 36 to 40.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
