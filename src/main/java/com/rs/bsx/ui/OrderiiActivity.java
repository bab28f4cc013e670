/*
 * Shows the current member's orders in a pull-to-refresh list, with a file cache in front of the
 * network. onCreate shows a progress dialog and sets up the header and list. init then either
 * parses the cached file named TAG+"order" when MyUtil.isFileFresh accepts it, or calls
 * refreshData. refreshData fetches Constant.GET_POST with the member nickname, rebuilds the
 * adapter and rewrites the cache. Each row shows the trade number, time, shipping status with its
 * tracking value, the item titles one per line, and the total.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.Orderii;
import com.rs.bsx.fragment.BottomFragment;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.widget.XListView;
import com.rs.bsx.util.Constant;
import com.aldedex.zsbz.saw.R;

import java.util.ArrayList;
import java.util.List;

/** 订单列表
 */
public class OrderiiActivity extends BaseActivity {
	private static final String TAG = "OrderiiActivity";
	private List<Orderii> mOrderList;
	private XListView mListView;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.orderii);
		// The dialog is created before init because both the cache branch and the network
		// callbacks dismiss it.
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		initView();
		init();
		initBottomMenu();
	}

	private void initView(){
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.body_titleii);
		tvTitle.setText("订单");

		mListView = (XListView) findViewById(R.id.orderii_list);
		// Load-more is switched off and onLoadMore is empty, so the list only ever holds a single
		// fetch.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A pull refresh goes back through init, so it meets the same cache check and does
				// not always reach the network.
				init();
			}

			@Override
			public void onLoadMore() {
				
			}
		});
	}
	private void initBottomMenu(){
		BottomFragment menu=(BottomFragment)getFragmentManager().findFragmentById(R.id.frag_bottom);
        // Passes the tab-4 image view and index 3 to the shared bottom menu fragment, the same
        // call PictureGridActivity makes.
        menu.setImage(R.id.imageview_tab4, 3);
	}

	@Override
	protected void init() {
		// The cache key is TAG+"order", i.e. "OrderiiActivityorder", and 0 is the freshness
		// argument given to MyUtil.isFileFresh.
		if(MyUtil.isFileFresh(getFileStreamPath(TAG+"order"), 0)){
			String response = readFile(TAG+"order");
			progressDialog.dismiss();
			mOrderList = MyGson.getInstance().fromJson(response,
					new TypeToken<ArrayList<Orderii>>() {
					}.getType());

			// Gson returns null for an empty or "null" body. In that case only the no-orders
			// message shows, and the existing adapter is left as it was.
			if (mOrderList != null) {
				mAdapter = new CustomAdapter();
				mListView.setAdapter(mAdapter);
			}else{
				show("暂时没有订单！");
			}
			
		}else{
			refreshData();
		}

		
	}
	private void refreshData(){
		RequestParams params = new RequestParams();
		String nickname=getMemberName();
		// The server selects orders by the nickname from getMemberName; no other filter is sent.
		params.put("nickname", nickname);
		MyAsyncHttp.get(Constant.GET_POST, params, new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(Throwable error, String content) {
				progressDialog.dismiss();
				mListView.stopRefresh();

				mListView.stopLoadMore();

				show("网络不给力，稍后再试");
			}

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, response);
				progressDialog.dismiss();
				mOrderList = MyGson.getInstance().fromJson(response,
						new TypeToken<ArrayList<Orderii>>() {
				}.getType());

				if (mOrderList != null) {
					mAdapter = new CustomAdapter();
					mListView.setAdapter(mAdapter);
				}else{
					show("暂时没有订单！");
				}
				mListView.stopRefresh();
		
				mListView.stopLoadMore();
				// The cache is rewritten after every successful response, including an empty one,
				// and later init calls read this file.
				writeFile(TAG+"order", response);
			}			
		});		
	}

	class CustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 while the list is null, so the adapter never indexes a missing list.
			return (mOrderList != null) ? mOrderList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// These are placeholder values; nothing in this screen reads items or ids back from
			// the adapter.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh = null;
			// Only a recycled view that carries a ViewHolder tag is reused; otherwise a fresh row
			// is inflated and tagged.
			if (convertView != null && convertView.getTag() != null) {
				vh = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.orderii_item, null);
				vh = new ViewHolder();
				vh.tvOrderid = (TextView) convertView.findViewById(R.id.orderii_id);
				vh.tvTime = (TextView) convertView.findViewById(R.id.orderii_time);
				vh.tvIsfinished = (TextView) convertView.findViewById(R.id.isfinished);
				vh.tvTitle = (TextView) convertView.findViewById(R.id.orderii_title);
				vh.tvPrices = (TextView) convertView.findViewById(R.id.orderii_prices);
				vh.tvpost_id=(TextView) convertView.findViewById(R.id.post_id);

				convertView.setTag(vh);
			}
			vh.tvOrderid.setText("订单编号："+mOrderList.get(position).getTradeno());
			vh.tvTime.setText(mOrderList.get(position).getAddtime());
			// Only the value 1 counts as shipped; any other value shows as not shipped. The else
			// branch clears the tracking text so a recycled row never shows the previous order's
			// value.
			if(mOrderList.get(position).getIsfinished()==1){
				vh.tvIsfinished.setText("已发货");
				vh.tvpost_id.setText(mOrderList.get(position).getOrderid());
				vh.tvIsfinished.setBackgroundColor(android.graphics.Color.rgb(80, 168, 47));
				vh.tvIsfinished.setTextColor(android.graphics.Color.rgb(255, 255, 255));
			}else{
				vh.tvIsfinished.setText("未发货");
				vh.tvpost_id.setText("");
				vh.tvIsfinished.setBackgroundColor(android.graphics.Color.rgb(149, 149, 149));
				vh.tvIsfinished.setTextColor(android.graphics.Color.rgb(255, 255, 255));
			}

			// Titles are separated by semicolons, e.g. "A;B" is shown as "\n A\nB" with one item
			// per line.
			vh.tvTitle.setText("\n "+mOrderList.get(position).getTitle().replace(";", "\n"));

			vh.tvPrices.setText("合计："+mOrderList.get(position).getPrice());
			return convertView;
		}
	}

	static class ViewHolder {
		TextView tvOrderid;	
		TextView tvTime;	
		TextView tvTitle;
		TextView tvIsfinished;
		TextView tvpost_id;
		TextView tvPrices;
	}	
}
