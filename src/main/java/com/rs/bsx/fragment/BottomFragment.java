/*
 * Bottom tab bar shared by the screens: tapping the image at index i opens SCREENS[i]. The hosting
 * screen calls setImage to mark its own tab, and after that a tap on that tab starts nothing.
 */
package com.rs.bsx.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rs.bsx.ui.CarActivity;
import com.rs.bsx.ui.MainActivity;
import com.rs.bsx.ui.OptionActivity;
import com.rs.bsx.ui.ProMenuActivity;
import com.rs.bsx.ui.ProTypeActivity;
import com.aldedex.zsbz.saw.R;

/** 底部菜单：首页、分类、购物车、活动、我的 */
public class BottomFragment extends Fragment implements View.OnClickListener {
	/**
	 * TABS and SCREENS are parallel arrays: index i of one pairs with index i of the other. Keep
	 * them the same length and order.
	 */
	private static final int[] TABS = { R.id.imageview_tab1, R.id.imageview_tab2, R.id.imageview_tab3,
			R.id.imageview_tab4, R.id.imageview_tab5 };
	private static final Class<?>[] SCREENS = { MainActivity.class, ProMenuActivity.class, CarActivity.class,
			ProTypeActivity.class, OptionActivity.class };
	/**
	 * Stays -1 until setImage runs, so before then every tab tap starts a screen.
	 */
	private int mIndex = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bottom_menu, container, false);
		for (int id : TABS) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	/** 标出当前界面所在的标签 */
	public void setImage(int viewId, int index) {
		// getView() has no view until onCreateView has returned, so call this only after the
		// fragment's view exists.
		getView().findViewById(viewId).setSelected(true);
		mIndex = index;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == v.getId() && i != mIndex) {
				startActivity(new Intent(getActivity(), SCREENS[i]));
			}
		}
	}
}
