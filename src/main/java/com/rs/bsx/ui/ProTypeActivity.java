/*
 * Shows a list of products for a brand id passed in the launching intent, loading the first page
 * from a stored response file or by an HTTP GET. onCreate opens a progress dialog and reads the
 * title and id. Then init loads the data and bodyInit parses the JSON into proList and sets up the
 * XListView. Pull-to-refresh replaces proList and resets paging, while load-more appends the next
 * page; both share proList, currentPage, totalPage and the two RequestParams. CustomAdapter draws
 * each product in one of two layouts held in the same item view, and back must be pressed twice
 * within two seconds to exit.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.ProTypeList;
import com.rs.bsx.entity.Product;
import com.rs.bsx.fragment.BottomFragment;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.util.ExitApplication;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.widget.TimeView;
import com.rs.bsx.widget.XListView;
import com.rs.bsx.util.Constant;
import com.aldedex.zsbz.saw.R;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class ProTypeActivity extends BaseActivity
{

	private static final String TAG = "ProTypeActivity";
	private List<Product> proList;
	private XListView listView;
	private BaseAdapter mAdapter;
	/**
	 * Brand id from the "brandid" extra, or -1 when the extra is absent; it goes into every
	 * request and into the cache file name.
	 */
	private int currentTypeid;
	/**
	 * Taken from getPageSize() in bodyInit; onLoadMore requests another page only while
	 * currentPage is below it.
	 */
	private int totalPage;
	/**
	 * Last page loaded. Load-more raises it before its request and lowers it again on failure;
	 * refresh resets it to 1.
	 */
	private int currentPage = 1;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show the hint.
	 */
	private long exitTime = 0;

	/**
	 * refreshRP only ever carries brandid, so a refresh asks for the first page; loadRP also gets
	 * its "p" value overwritten on each load-more.
	 */
	private RequestParams refreshRP;
	private RequestParams loadRP;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_type);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		initHeader();
		// init must follow initHeader, because it reads currentTypeid, which initHeader sets.
		init();
		initBottomMenu();
	}

	private void initHeader()
	{
		currentTypeid = getIntent().getIntExtra("brandid", -1);
		String strTitle = getIntent().getStringExtra("protypename");
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.body_titleii);
		// A missing "protypename" extra falls back to the title "活动".
		if (strTitle == null)
		{
			strTitle = "活动";
		}
		title.setText(strTitle);
	}

	private void initBottomMenu()
	{
		BottomFragment bottomFragment = ((BottomFragment) getFragmentManager().findFragmentById(R.id.frag_bottom));
		bottomFragment.setImage(R.id.imageview_tab4, 3);
	}

	@Override
	protected void init()
	{
		bodyDataByAsync(currentTypeid);
		// The params are built after the first load starts, even when the cached path has already
		// run bodyInit. That works because only the refresh and load-more listeners read them, and
		// those fire on later user gestures.
		setRefreshAndLoadParams(currentTypeid);
	}

	private void setRefreshAndLoadParams(int brandid)
	{
		refreshRP = new RequestParams();
		refreshRP.put("brandid", brandid + "");
		loadRP = new RequestParams();
		loadRP.put("brandid", brandid + "");
	}

	protected void bodyDataByAsync(final int brandid)
	{
		// When isFileFresh reports true for the file "<brandid>ProTypeActivity" (e.g.
		// "12ProTypeActivity"), the stored response is shown and no request is made.
		if (MyUtil.isFileFresh(getFileStreamPath(brandid + TAG), 1))
		{
			progressDialog.dismiss();
			bodyInit(readFile(brandid + TAG));
		} else
		{
			RequestParams rp = new RequestParams();
			rp.put("brandid", brandid + "");
			MyAsyncHttp.get(Constant.PRO_HUO_DONG, rp, new AsyncHttpResponseHandler()
			{
				@Override
				public void onFailure(Throwable error, String content)
				{
					Log.i(TAG, "onFailure");
					progressDialog.dismiss();
					show("获取失败，网络不给力");
				}

				@Override
				public void onSuccess(String response)
				{
					Log.i(TAG, response);
					progressDialog.dismiss();
					bodyInit(response);
					// The response is stored under the same name the freshness check reads, so a
					// later open with the same brand can skip the request.
					writeFile(brandid + TAG, response);
				}
			});
		}
	}

	protected void bodyInit(String s)
	{
		ProTypeList data = MyGson.getInstance().fromJson(s, ProTypeList.class);
		totalPage = data.getPageSize();
		proList = data.getProductList();

		listView = (XListView) findViewById(R.id.pro_type_list);
		listView.setPullLoadEnable(true);
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);
		// With a null product list the adapter reports zero rows, and load-more is turned off.
		if (proList == null)
		{
			show(R.string.listview_null);
			listView.setPullLoadEnable(false);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position 0 is the list header
				Intent intent = new Intent(ProTypeActivity.this, ProductDetailInfoActivity.class);
				// Row position p maps to proList index p - 1; tapping the first product (position
				// 1) sends proList[0]'s id and cover.
				intent.putExtra("id", proList.get(position - 1).getId());
				intent.putExtra("cover",proList.get(position-1).getCover());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				MyAsyncHttp.get(Constant.PRO_HUO_DONG, refreshRP, new AsyncHttpResponseHandler()
				{
					@Override
					public void onFailure(Throwable error, String content)
					{
						Log.i(TAG, "onFailure");
						listView.stopRefresh();
						listView.stopLoadMore();
						show("获取失败，网络不给力");
					}

					@Override
					public void onSuccess(String response)
					{
						// The old list is emptied and then replaced by the parsed one; the adapter
						// reads the proList field, so it sees the new list.
						if (proList != null)
							proList.clear();
						else
							show(R.string.listview_null);
						ProTypeList data = MyGson.getInstance().fromJson(response, ProTypeList.class);
						proList = data.getProductList();
						// Load-more is enabled only when the refreshed response contained a
						// product list.
						listView.setPullLoadEnable(proList != null);
						mAdapter.notifyDataSetChanged();
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setRefreshTime(MyUtil.get_Hm_Time(new Date()));
						// Restarting paging means the next load-more requests page 2, and the
						// "精彩待续" text from an earlier end of list is replaced.
						currentPage = 1;
						listView.setLoadText("获取更多");
						writeFile(currentTypeid + TAG, response);
					}
				});
			}

			@Override
			public void onLoadMore()
			{
				if (currentPage < totalPage)
				{
					// The page number is raised before the request, so "p" names the next page.
					// For example, with totalPage 3 the loads send p=2 and then p=3, and a third
					// pull shows "精彩待续".
					currentPage++;
					loadRP.put("p", currentPage + "");
					MyAsyncHttp.get(Constant.PRO_HUO_DONG, loadRP, new AsyncHttpResponseHandler()
					{
						public void onSuccess(String response)
						{
							ProTypeList data = MyGson.getInstance().fromJson(response, ProTypeList.class);
							// New products are appended, so getCount grows and earlier rows keep
							// their positions.
							proList.addAll(data.getProductList());
							mAdapter.notifyDataSetChanged();
							listView.stopRefresh();
							listView.stopLoadMore();
						}

						@Override
						public void onFailure(Throwable error, String content)
						{
							Log.i(TAG, "onFailure");
							// Undoing the increment makes a retry request the same page again.
							currentPage--;
							listView.stopRefresh();
							listView.stopLoadMore();
							show("获取失败，网络不给力");
						}
					});
				} else
				{
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setLoadText("精彩待续");
				}
			}
		});
	}

	class CustomAdapter extends BaseAdapter
	{
		@Override
		public long getItemId(int position)
		{
			// The click handler indexes proList directly, so this code does not consult getItemId
			// or getItem.
			return 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public int getCount()
		{
			return proList != null ? proList.size() : 0;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			try
			{
				ViewHolder vh;
				// A recycled view carrying a ViewHolder tag is reused. Otherwise pro_item is
				// inflated and its child lookups are cached in a new holder.
				if (view != null && view.getTag() != null)
				{
					vh = (ViewHolder) view.getTag();
				} else
				{
					view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pro_item, null);
					vh = new ViewHolder();
					
					vh.style_ = (RelativeLayout) view.findViewById(R.id.pro_style_);
					vh.ivCover_ = (ImageView) view.findViewById(R.id.pro_item_cover_);
					vh.tvTitle_ = (TextView) view.findViewById(R.id.pro_item_title_);
					
					vh.style = (RelativeLayout) view.findViewById(R.id.pro_style);
					vh.ivCover = (ImageView) view.findViewById(R.id.pro_item_cover);
					vh.ivCover_icon = (ImageView) view.findViewById(R.id.pro_item_cover_icon);
					vh.tvTitle = (TextView) view.findViewById(R.id.pro_item_title);
					vh.tvpro_desc = (TextView) view.findViewById(R.id.pro_item_desc);
					vh.tvpro_huodong = (TimeView) view.findViewById(R.id.pro_item_huodong);
					vh.tvpro_price = (TextView) view.findViewById(R.id.pro_item_price);
					vh.tvpro_price_full = (TextView) view.findViewById(R.id.pro_item_price_full);
					// The strike-through flag is OR-ed into the existing paint flags once per
					// inflated view; reused views keep it.
					vh.tvpro_price_full.getPaint().setFlags(vh.tvpro_price_full.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					vh.tvpro_price_agio = (TextView) view.findViewById(R.id.pro_item_price_agio);
					vh.tvpro_from = (TextView) view.findViewById(R.id.pro_item_from);

					view.setTag(vh);

				}
				
				// Style 1 shows only the compact title-and-cover block, and every other style
				// shows the full block. Each branch sets both visibilities because a recycled view
				// may hold either state.
				if (proList.get(position).getStyle() == 1)
				{
					vh.style.setVisibility(View.GONE);
					vh.style_.setVisibility(View.VISIBLE);

					vh.tvTitle_.setText(proList.get(position).getTitle());
					
					MyXbitmap.getInstance(ProTypeActivity.this).display(vh.ivCover_, Constant.BASE + proList.get(position).getCover());

				} else
				{

					vh.style.setVisibility(View.VISIBLE);
					vh.style_.setVisibility(View.GONE);
					
					// For an activity item, the TimeView gets the start and end times and the
					// cover icon shows; otherwise the description shows instead, set to empty
					// text.
					if (proList.get(position).getIshuodong() == 1)
					{
						vh.tvpro_huodong.setVisibility(View.VISIBLE);
						vh.ivCover_icon.setVisibility(View.VISIBLE);
						vh.tvpro_desc.setVisibility(View.GONE);
						vh.tvpro_huodong.setTime(proList.get(position).getStart_time(), proList.get(position).getEnd_time());
						vh.tvpro_huodong.show();
					} else
					{
						vh.tvpro_desc.setVisibility(View.VISIBLE);
						vh.ivCover_icon.setVisibility(View.GONE);
						vh.tvpro_huodong.setVisibility(View.GONE);
						vh.tvpro_desc.setText("");
					}
					MyXbitmap.getInstance(ProTypeActivity.this).display(vh.ivCover, Constant.BASE + proList.get(position).getCover());

					vh.tvTitle.setText(proList.get(position).getTitle());

					String from;
					// An empty source falls back to the app name string.
					if (proList.get(position).getComefrom().length() < 1)
					{
						from = getApplicationContext().getString(R.string.app_name);
					} else
					{
						from = proList.get(position).getComefrom();
					}
					vh.tvpro_from.setText(from);
					// A price of 0 is shown as "面议" instead of an amount.
					vh.tvpro_price.setText(proList.get(position).getPrice() == 0 ? "面议" : "￥" + proList.get(position).getPrice());
					vh.tvpro_price_full.setText(proList.get(position).getPrice_full() == 0 ? "面议" : "￥" + proList.get(position).getPrice_full());
					DecimalFormat df = new DecimalFormat("##%");
					// Both prices are set above, so the ratio is the discount shown; a quotient of
					// 0.8 formats with "##%" as "80%". A full price of 0 ("面议") shows none.
					vh.tvpro_price_agio.setText(proList.get(position).getPrice_full() == 0 ? "" : df.format(proList.get(position).getPrice() / proList.get(position).getPrice_full()));

				}

			} catch (Exception e)
			{
				Log.i(TAG, "" + e.getMessage());
				show("发生未知错误");
			}
			return view;
		}

	}

	/**
	 * Fields ending in an underscore belong to the style 1 compact block; the rest belong to the
	 * full block.
	 */
	static class ViewHolder
	{
		RelativeLayout style_;
		ImageView ivCover_;
		TextView tvTitle_;

		RelativeLayout style;
		ImageView ivCover;
		ImageView ivCover_icon;
		TextView tvTitle;
		TextView tvpro_desc;
		TimeView tvpro_huodong;
		TextView tvpro_price;
		TextView tvpro_price_full;
		TextView tvpro_price_agio;
		TextView tvpro_from;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Presses more than 2000 ms apart only show the hint. For example, after a hint at
			// t=10000, a press at 11500 is 1500 ms later and calls AppExit.
			if (System.currentTimeMillis() - exitTime > 2000)
			{
				show("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else
			{
				ExitApplication.getInstance().AppExit(this);
			}
			// Returning true consumes the back key, so the default back handling does not run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
