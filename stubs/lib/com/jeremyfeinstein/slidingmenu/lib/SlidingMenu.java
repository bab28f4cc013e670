// A small working replacement of the SlidingMenu library: a left menu behind the window's content,
// opened by a swipe to the right from the left margin, closed by a swipe back or a tap on the content.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_WINDOW = 0;

	private final FrameLayout behind, above;
	private final int margin, slop;
	private int touchMode, shadowWidth, offset;
	private float fade, downX, downY, startX;
	private Drawable shadow;
	private boolean open, tracking, dragging;
	private ValueAnimator anim;

	public SlidingMenu(Context context) {
		super(context);
		addView(behind = new FrameLayout(context));
		addView(above = new FrameLayout(context));
		behind.setVisibility(INVISIBLE);
		margin = (int) (48 * getResources().getDisplayMetrics().density);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Any mode other than TOUCHMODE_MARGIN lets a swipe start anywhere, so the library's
	 * TOUCHMODE_NONE does not turn swiping off here.
	 */
	public void setTouchModeAbove(int mode) { touchMode = mode; }

	public void setShadowWidthRes(int res) { shadowWidth = getResources().getDimensionPixelSize(res); invalidate(); }

	public void setShadowDrawable(int res) { shadow = getContext().getDrawable(res); invalidate(); }

	public void setBehindOffsetRes(int res) {
		offset = getResources().getDimensionPixelSize(res);
		behind.setPadding(0, 0, offset, 0);
		slide(open ? max() : 0);
	}

	public void setFadeDegree(float degree) { fade = degree; }

	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
	}

	/** Moves the window's content into this view, above the menu, and puts this view into the decor. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored: the whole decor content always slides, so the library's
		// SLIDING_CONTENT acts here like SLIDING_WINDOW.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		Drawable background = a.getDrawable(0);
		a.recycle();
		decor.removeView(content);
		if (content.getBackground() == null) content.setBackground(background);
		above.addView(content);
		decor.addView(this);
	}

	private float max() { return Math.max(0, getWidth() - offset); }

	private void slide(float x) {
		float max = max();
		x = Math.max(0, Math.min(max, x));
		above.setTranslationX(x);
		behind.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		behind.setAlpha(max > 0 ? 1 - fade * (1 - x / max) : 1);
		invalidate();
	}

	private void settle(boolean toOpen) {
		open = toOpen;
		if (anim != null) anim.cancel();
		anim = ValueAnimator.ofFloat(above.getTranslationX(), toOpen ? max() : 0);
		anim.addUpdateListener(va -> slide((Float) va.getAnimatedValue()));
		anim.setDuration(200).start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		slide(open ? max() : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downY = e.getY();
			startX = above.getTranslationX();
			dragging = false;
			tracking = open ? downX >= startX : touchMode != TOUCHMODE_MARGIN || downX <= margin;
			return open && tracking;
		}
		if (e.getActionMasked() == MotionEvent.ACTION_MOVE && tracking) startDrag(e);
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!tracking) return false;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			startDrag(e);
			if (dragging) slide(startX + e.getX() - downX);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (dragging) settle(e.getX() > downX);
			else if (open && e.getActionMasked() == MotionEvent.ACTION_UP) settle(false);
		}
		return true;
	}

	private void startDrag(MotionEvent e) {
		float dx = e.getX() - downX;
		if (!dragging && (open || dx > 0) && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
			dragging = true;
			if (anim != null) anim.cancel();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int x = (int) above.getTranslationX();
		if (shadow != null && x > 0) {
			shadow.setBounds(x - shadowWidth, 0, x, getHeight());
			shadow.draw(canvas);
		}
	}
}
