/*
 * Touch events go to a ScaleGestureDetector. Its listener multiplies a running factor and applies
 * it as the view's scale about the pinch focus. The same factor decides whether the parent may
 * intercept touches.
 */
package com.rs.bsx.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** 可双指缩放（1 到 3 倍）的 ImageView */
public class PhotoView extends ImageView {
	private final ScaleGestureDetector mScaleDetector;
	private float mScale = 1f;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The product is clamped at every step, so a pinch past a bound does not build up:
				// 2.5 × 1.5 = 3.75 becomes 3, and pinching back in starts again from 3.
				mScale = Math.max(1f, Math.min(3f, mScale * detector.getScaleFactor()));
				setPivotX(detector.getFocusX());
				setPivotY(detector.getFocusY());
				setScaleX(mScale);
				setScaleY(mScale);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// 缩放时不让 ViewPager 翻页
		getParent().requestDisallowInterceptTouchEvent(mScaleDetector.isInProgress() || mScale > 1f);
		return true;
	}
}
