/*
 * The constructor adds a header TextView and a footer TextView and listens to its own scrolling.
 * Dragging down from the top pads the header; releasing past the threshold marks the list as
 * refreshing and calls onRefresh. The footer calls onLoadMore when tapped, or when scrolling stops
 * on the last row, but only while load-more is on and no load is running. The host must call
 * stopRefresh and stopLoadMore when its work is done, because the flags block any further refresh
 * or load until then.
 */
package com.rs.bsx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。头部占位置 0，显示最后刷新时间；底部显示加载文字，
 * 点击或滚动到底部时加载更多。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView mHeader, mFooter;
	private IXListViewListener mListener;
	private boolean mEnablePullLoad, mPullLoading, mRefreshing;
	private String mRefreshTime, mLoadText = "获取更多";
	private float mDownY = -1;
	private final int mPullDistance, mPadding;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60dp in pixels: at density 2 that is 120 px to pull, and mPadding is a sixth of it, 20
		// px.
		mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		// Must be set before newLine runs, because newLine pads with it.
		mPadding = mPullDistance / 6;
		mHeader = newLine(context);
		mFooter = newLine(context);
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Header and footer are added as non-selectable items. The header takes position 0, which
		// shifts every data position by one.
		addHeaderView(mHeader, null, false);
		addFooterView(mFooter, null, false);
		// Starts with load-more off and the footer hidden until the host enables it.
		setPullLoadEnable(false);
		updateHeader("下拉刷新");
		setOnScrollListener(this);
	}

	private TextView newLine(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(android.view.Gravity.CENTER);
		tv.setPadding(0, mPadding, 0, mPadding);
		return tv;
	}

	private void updateHeader(String state) {
		mHeader.setText(mRefreshTime == null ? state : state + "\n最后更新：" + mRefreshTime);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooter.setText(mLoadText);
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
		updateHeader(mRefreshing ? "刷新中…" : "下拉刷新");
	}

	public void setLoadText(String text) {
		mLoadText = text;
		if (!mPullLoading) {
			mFooter.setText(text);
		}
	}

	public void stopRefresh() {
		mRefreshing = false;
		updateHeader("下拉刷新");
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooter.setText(mLoadText);
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading && mListener != null) {
			mPullLoading = true;
			mFooter.setText("加载中…");
			mListener.onLoadMore();
		}
	}

	/** 列表在顶部时下拉，头部随手指拉开，拉过 mPullDistance 松手即刷新 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Half of the finger's travel: a 300 px drag gives a 150 px pull, past the 120 px
			// threshold at density 2.
			int pull = (int) (ev.getY() - mDownY) / 2;
			if (getFirstVisiblePosition() == 0 && pull > 0 && !mRefreshing) {
				mHeader.setPadding(0, mPadding + pull, 0, mPadding);
				updateHeader(pull > mPullDistance ? "松开刷新" : "下拉刷新");
			}
			break;
		default:
			// Any action other than DOWN or MOVE, such as UP or CANCEL, ends the drag. A refresh
			// starts only if the last MOVE padded the header past the threshold, and the padding
			// is then reset in either case.
			if (mHeader.getPaddingTop() - mPadding > mPullDistance && mListener != null) {
				mRefreshing = true;
				updateHeader("刷新中…");
				mListener.onRefresh();
			}
			mHeader.setPadding(0, mPadding, 0, mPadding);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and the footer, so this fires when scrolling settles with
		// the footer in view.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
