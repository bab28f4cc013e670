/*
 * Pages through a two-column grid of pictures from Constant.PICTURE, with swipe-to-refresh for
 * page one and scroll-triggered loading for later pages. currentPage always holds the next page to
 * request. asyncData replaces the list and rebuilds the adapter and listeners, while loadData
 * appends to the list and notifies the adapter. The refresh spinner also works as the in-flight
 * flag: onScroll starts loadData only while it is off, and every response turns it off. Tapping a
 * cell opens ProductDetailActivity with that picture's id, pics and title.
 */
package com.rs.bsx.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.PicTypeList;
import com.rs.bsx.entity.Picture;
import com.rs.bsx.fragment.BottomFragment;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.util.Constant;
import com.aldedex.zsbz.saw.R;

import java.util.List;

/**
 * 成功案例列表 <br>
 * 采用了GridView来实现双列
 */
public class PictureGridActivity extends BaseActivity {
	private static final String TAG = "PictureGridActivity";

	private static final String TITLE = "成功案例";
	private List<Picture> picList;
	private GridView gridView;
	GridAdapter adapter;
	private SwipeRefreshLayout mRefresh;
	private int total;
	/**
	 * Compared against currentPage in onScroll, so it acts as the last page number: loading stops
	 * once currentPage goes past it.
	 */
	private int pageSize;
	private Context mContext = this;
	/**
	 * The next page to request, starting at 1; it goes up by one after each successful response.
	 */
	private int currentPage = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_grid);	

		initHeader();
		init();
		initBottomMenu();
	}

	private void initHeader(){
        findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.body_titleii);
		tvTitle.setText(TITLE);
	}
	private void initBottomMenu(){
		BottomFragment menu=(BottomFragment)getFragmentManager().findFragmentById(R.id.frag_bottom);
        menu.setImage(R.id.imageview_tab4, 3);
	}
	@Override
	protected void init() {
		gridView = (GridView) findViewById(R.id.gridView);
		mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
		mRefresh.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
		mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

			@Override
			public void onRefresh() {
				mRefresh.setRefreshing(true);
				// Resets to page 1 so the response replaces the list rather than appending to it.
				currentPage = 1;
				asyncData(currentPage);
			}
		});
		// Turning the spinner on before the first request also blocks scroll loads until that
		// request ends.
		mRefresh.setRefreshing(true);
		asyncData(currentPage);
	}

	private void asyncData(final int page) {
		RequestParams params = new RequestParams();
		// The page number is sent as the string parameter "p".
		params.put("p", page+"");

		MyAsyncHttp.get(Constant.PICTURE, params, new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d(TAG, "onFailure");
				mRefresh.setRefreshing(false);
				show(R.string.netfail);
			}

			@Override
			public void onSuccess(String response) {
				Log.d(TAG, response);
				mRefresh.setRefreshing(false);
				PicTypeList data=MyGson.getInstance().fromJson(response,
						PicTypeList.class);
				total = data.getCount();
				pageSize = data.getPageSize();
				if (data.getPictureList() != null) {
					picList = data.getPictureList();
					// After page 1 loads, currentPage becomes 2, so the first scroll load asks for
					// page 2.
					currentPage++;
					// A new adapter and new click and scroll listeners are attached on every
					// successful refresh.
					initData();
				}else{
					// When the list is null, picList, the adapter and currentPage are all left
					// unchanged.
					show("该项没有数据！");
				}
			}			
		});		
	}
	private void loadData(final int page){
		RequestParams params = new RequestParams();
		params.put("p", page+"");

		MyAsyncHttp.get(Constant.PICTURE, params, new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d(TAG, "onFailure");
				mRefresh.setRefreshing(false);
				show(R.string.netfail);
			}

			@Override
			public void onSuccess(String response) {
				Log.d(TAG, response);
				mRefresh.setRefreshing(false);
				PicTypeList data=MyGson.getInstance().fromJson(response,
						PicTypeList.class);
				// This counts up even when the page has no list, so that page is skipped, not
				// retried.
				currentPage++;
				if (data.getPictureList() != null)
					picList.addAll(data.getPictureList());
				adapter.notifyDataSetChanged();
			}			
		});	

	}
	private void initData() {
		adapter = new GridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				Intent intent = new Intent(mContext, ProductDetailActivity.class);
				// These three extras are what ProductDetailActivity receives for the tapped cell.
				intent.putExtra("id", picList.get(position).getId());
				intent.putExtra("pic", picList.get(position).getPics());
				intent.putExtra("title", picList.get(position).getTitle());
				startActivity(intent);
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			/**
			 * 滚动状态改变时调用
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			/**
			 * 滚动时调用
			 * @param view 滚动的列表视图
			 * @param firstVisibleItem 第一个Item的索引
			 * @param visibleItemCount 当前一屏项目数
			 * @param totalItemCount 总项目数
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Fires when the visible window reaches the second-to-last item. Example: with 20
				// items, first visible 12 and 7 visible, 19 >= 19 is true. Setting the spinner on
				// before the request stops the continuous onScroll calls from sending duplicate
				// requests.
				if ((visibleItemCount + firstVisibleItem) >= totalItemCount - 1&&currentPage<=pageSize&&!mRefresh.isRefreshing()) {
					mRefresh.setRefreshing(true);
					Log.d(TAG, "currentPage" + currentPage);
					loadData(currentPage);
				}
			}
		});
	}

	/**
	 * 适配器实现
	 */
	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return picList == null ? 0 : picList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView != null && convertView.getTag() != null) {
				vh = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.product_item, null);
				vh = new ViewHolder();
				vh.tvTitle = (TextView) convertView.findViewById(R.id.pro_title);
				vh.ivCover = (ImageView) convertView.findViewById(R.id.pro_pic);
				convertView.setTag(vh);
			}
			// 重置宽高
			int wh = (get_widthPixels() - MyUtil.dip2px(mContext, 15f)) / 2;
			vh.ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Size and scale type are set again on every bind because rows are recycled.
			vh.ivCover.setLayoutParams(new RelativeLayout.LayoutParams(wh, wh));
			vh.tvTitle.setText(picList.get(position).getTitle());
			// The cover path is relative and is prefixed with Constant.BASE before MyXbitmap loads
			// it.
			MyXbitmap.getInstance(mContext).display(vh.ivCover, Constant.BASE+picList.get(position).getCover());
			return convertView;
		}
	}	

	/**
	 * viewholder复用
	 */
	static class ViewHolder {
		TextView tvTitle;
		ImageView ivCover;
	}
}
