// A small working replacement of the android-viewbadger library: a count badge over a corner of a target view.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	public static final int POSITION_TOP_RIGHT = 1;

	/** Wraps the target in a FrameLayout at its place in its parent and adds this badge over it, hidden. */
	public BadgeView(Context context, View target) {
		super(context);
		float d = getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(8 * d);
		setBackground(background);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		setPadding((int) (5 * d), 0, (int) (5 * d), 0);
		setVisibility(GONE);
		setBadgePosition(POSITION_TOP_RIGHT);
		ViewGroup parent = target == null ? null : (ViewGroup) target.getParent();
		if (parent == null) return;
		FrameLayout box;
		if (parent.getTag() == BadgeView.class) {
			// the target was badged before: this badge replaces the old one
			box = (FrameLayout) parent;
			while (box.getChildCount() > 1) box.removeViewAt(1);
		} else {
			box = new FrameLayout(context);
			box.setTag(BadgeView.class);
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			parent.removeView(target);
			parent.addView(box, index, params);
			box.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		box.addView(this);
	}

	/** Top-right for POSITION_TOP_RIGHT, top-left otherwise. */
	public void setBadgePosition(int position) {
		// Bottom and centre positions fall back to top-left here, while the viewbadger library
		// places them as named.
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | (position == POSITION_TOP_RIGHT ? Gravity.RIGHT : Gravity.LEFT)));
	}

	public void show() { setVisibility(VISIBLE); }

	public void hide() { setVisibility(GONE); }
}
