/*
 * A ViewPager whose touch interception never lets an IllegalArgumentException escape.
 */
package com.rs.bsx.widget.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** 缩放图片时 ViewPager 的 onInterceptTouchEvent 会抛出 IllegalArgumentException，这里将其忽略 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// False hands the event on to the child, such as a zooming image, instead of turning
			// the page.
			return false;
		}
	}
}
