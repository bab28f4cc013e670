/*
 * Shows the products of one product type, whose id and name arrive as intent extras, in a
 * pull-to-refresh XListView. The first page comes from a cached file named after the type id if
 * MyUtil.isFileFresh accepts it; otherwise it is fetched with an HTTP GET to Constant.PRO and then
 * cached. bodyInit parses the JSON into a ProTypeList, sets the shared proList and totalPage, and
 * wires the adapter and listeners. Refresh replaces proList and resets currentPage, while
 * load-more appends the next page. CustomAdapter reads proList directly for every row.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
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
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.widget.TimeView;
import com.rs.bsx.widget.XListView;
import com.rs.bsx.util.Constant;
import com.aldedex.zsbz.saw.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class ProTypeiActivity extends BaseActivity {
	private static final String TAG = "ProTypeiActivity";
	/**
	 * Defaults to -1 when the "protypeid" extra is missing, and is then used as-is for both the
	 * request parameter and the cache file name.
	 */
	private int currentTypeid;
	private List<Product> proList;
	private XListView listView;
	/**
	 * Taken from getPageSize() of the first response only; a refresh does not update it.
	 */
	private int totalPage;
	/**
	 * Page number of the last page appended, starting at 1 for the first page.
	 */
	private int currentPage = 1;
	private BaseAdapter mAdapter;
	/**
	 * refreshRP only ever carries protypeid, while loadRP also gets a "p" page value on each
	 * load-more.
	 */
	private RequestParams refreshRP, loadRP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_typei);

		// Every path of bodyDataByAsync dismisses this dialog: the cache hit, the network failure
		// and the network success.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();

		init();
	}

	@Override
	protected void init() {
		currentTypeid = this.getIntent().getIntExtra("protypeid", -1);
		String strTitle = this.getIntent().getStringExtra("protypename");

		this.findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		this.findViewById(R.id.body_titlei).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		TextView right = (TextView) this.findViewById(R.id.body_titleiv);
		right.setVisibility(View.VISIBLE);
		right.setText("搜索");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProTypeiActivity.this,
						ProSearchActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		TextView title = (TextView) this.findViewById(R.id.body_titleii);
		title.setText(strTitle != null ? strTitle : "");

		// On a cache hit this runs bodyInit synchronously, before the request params below exist;
		// that works because refreshRP and loadRP are only read from user pull gestures, which
		// come later.
		bodyDataByAsync(currentTypeid);

		this.setRefreshAndLoadParams(currentTypeid);
	}

	private void setRefreshAndLoadParams(int protypeid) {
		refreshRP = new RequestParams();
		refreshRP.put("protypeid", "" + protypeid);

		loadRP = new RequestParams();
		loadRP.put("protypeid", "" + protypeid);
	}

	protected void bodyDataByAsync(final int protypeid) {
		// The cache file lives in the app's private files directory and is named after the type
		// id, so type 7 reads and writes the file "7".
		File file = this.getFileStreamPath(protypeid + "");
		if (MyUtil.isFileFresh(file, 1.0F)) {
			progressDialog.dismiss();
			String response = this.readFile(protypeid + "");
			this.bodyInit(response);
		} else {
			RequestParams rp = new RequestParams();
			rp.put("protypeid", "" + protypeid);
			MyAsyncHttp.get(Constant.PRO, rp,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							progressDialog.dismiss();
							show("获取失败，网络不给力");
						}

						@Override
						public void onSuccess(String response) {
							Log.i(TAG, response);
							progressDialog.dismiss();
							bodyInit(response);
							// The response is cached only after bodyInit has parsed it, so a
							// response that makes bodyInit throw is never written.
							writeFile(protypeid + "", response);
						}
					});
		}
	}

	protected void bodyInit(String s) {
		ProTypeList data = MyGson.getInstance().fromJson(s, ProTypeList.class);
		totalPage = data.getPageSize();
		proList = data.getProductList();

		listView = (XListView) findViewById(R.id.pro_type_list);
		// Load-more starts enabled and is switched off just below when the parsed list is null.
		listView.setPullLoadEnable(true);
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);

		if (proList == null) {
			show(R.string.listview_null);
			// With a null list, getCount returns 0, so the list shows empty rows and only refresh
			// stays possible.
			listView.setPullLoadEnable(false);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ProTypeiActivity.this,
						ProductDetailInfoActivity.class);
				// Click positions are one ahead of proList indexes, so clicking position 1 opens
				// proList.get(0).
				intent.putExtra("id", proList.get(position - 1).getId());
				intent.putExtra("cover", proList.get(position - 1).getCover());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				MyAsyncHttp.get(Constant.PRO, refreshRP,
						new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(Throwable error,
									String content) {
								Log.i(TAG, "onFailure");
								listView.stopRefresh();
								listView.stopLoadMore();
								show("获取失败，网络不给力");
							}

							@Override
							public void onSuccess(String response) {
								// The old list is cleared before the new one is parsed, so if
								// parsing fails the adapter is left showing an empty list.
								if (proList != null) {
									proList.clear();
								} else {
									show(R.string.listview_null);
								}
								ProTypeList data = MyGson.getInstance()
										.fromJson(response, ProTypeList.class);
								proList = data.getProductList();
								// A null product list from the server disables load-more, the same
								// as in bodyInit.
								listView.setPullLoadEnable(proList != null);
								mAdapter.notifyDataSetChanged();// 适配器数据刷新

								listView.stopRefresh();
								listView.stopLoadMore();

								listView.setRefreshTime(MyUtil.get_Hm_Time(new Date()));
								// Refresh restarts paging from page 1 but keeps the totalPage from
								// the first load.
								currentPage = 1;

								listView.setLoadText("获取更多");
								// A refresh also replaces the cached file for this type, so the
								// next visit within the freshness window shows the refreshed data.
								writeFile(currentTypeid + "", response);
							}
						});
			}

			@Override
			public void onLoadMore() {
				// With totalPage 3, the first two pulls load pages 2 and 3, and the third pull
				// takes the else branch.
				if (currentPage < totalPage) {
					currentPage = currentPage + 1;

					// currentPage goes up before the request is sent (a failed load takes it back),
					// and put() replaces the "p" value of the previous load.
					ProTypeiActivity.this.loadRP.put("p", currentPage + "");
					MyAsyncHttp.get(Constant.PRO, ProTypeiActivity.this.loadRP,
							new AsyncHttpResponseHandler() {
								@Override
								public void onFailure(Throwable error,
										String content) {
									Log.i(TAG, "onFailure");
									currentPage--;
									listView.stopRefresh();
									listView.stopLoadMore();
									show("获取失败，网络不给力");
								}

								@Override
								public void onSuccess(String response) {
									ProTypeList data = MyGson
											.getInstance()
											.fromJson(response, ProTypeList.class);
									// proList is non-null here because load-more is only enabled
									// while the list is non-null.
									proList.addAll(data.getProductList());
									mAdapter.notifyDataSetChanged();

									listView.stopRefresh();
									listView.stopLoadMore();
								}
							});
				} else {
					listView.stopRefresh();
					listView.stopLoadMore();
					// Shown once the last page has been loaded; the same pull only stops the
					// spinners.
					listView.setLoadText("精彩待续");// 显示最后一条数据之后
				}
			}
		});
	}

	class CustomAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			try {
				ViewHolder vh;
				// A recycled view without a ViewHolder tag is inflated again, so getTag below
				// always finds a holder.
				if (view == null || view.getTag() == null) {
					view = LayoutInflater.from(getApplicationContext()).inflate(
							R.layout.pro_item, null);
					vh = new ViewHolder();

					vh.style_ = (RelativeLayout) view
							.findViewById(R.id.pro_style_);
					vh.ivCover_ = (ImageView) view
							.findViewById(R.id.pro_item_cover_);
					vh.tvTitle_ = (TextView) view
							.findViewById(R.id.pro_item_title_);

					vh.style = (RelativeLayout) view
							.findViewById(R.id.pro_style);
					vh.ivCover = (ImageView) view
							.findViewById(R.id.pro_item_cover);
					vh.ivCover_icon = (ImageView) view
							.findViewById(R.id.pro_item_cover_icon);
					vh.tvTitle = (TextView) view
							.findViewById(R.id.pro_item_title);
					vh.tvpro_desc = (TextView) view
							.findViewById(R.id.pro_item_desc);
					vh.tvpro_huodong = (TimeView) view
							.findViewById(R.id.pro_item_huodong);
					vh.tvpro_price = (TextView) view
							.findViewById(R.id.pro_item_price);
					vh.tvpro_price_full = (TextView) view
							.findViewById(R.id.pro_item_price_full);
					// The strike-through flag is set once when the row is inflated, so recycled
					// rows keep it.
					vh.tvpro_price_full.getPaint().setFlags(
							vh.tvpro_price_full.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
					vh.tvpro_price_agio = (TextView) view
							.findViewById(R.id.pro_item_price_agio);
					vh.tvpro_from = (TextView) view
							.findViewById(R.id.pro_item_from);

					view.setTag(vh);
				}
				vh = (ViewHolder) view.getTag();

				// Style 1 shows the compact layout, which has only a title and a cover; every
				// other style uses the full layout with price, source and discount.
				if (proList.get(position).getStyle() == 1) {
					vh.style.setVisibility(View.GONE);
					vh.style_.setVisibility(View.VISIBLE);

					vh.tvTitle_.setText(proList.get(position).getTitle());
					MyXbitmap.getInstance(ProTypeiActivity.this).display(
							vh.ivCover_,
							Constant.BASE
									+ proList.get(position).getCover());
				} else {
					vh.style.setVisibility(View.VISIBLE);
					vh.style_.setVisibility(View.GONE);

					// 是否为活动Item样式
					if (proList.get(position).getIshuodong() == 1) {
						vh.tvpro_huodong.setVisibility(View.VISIBLE);
						vh.ivCover_icon.setVisibility(View.VISIBLE);
						vh.tvpro_desc.setVisibility(View.GONE);// 当为活动的样式时，产品说明就不用显示了
						vh.tvpro_huodong.setTime(proList.get(position)
								.getStart_time(), proList.get(position)
								.getEnd_time());
						vh.tvpro_huodong.show();
						vh.tvTitle.setSingleLine(true);
						vh.tvTitle.setLines(1);
					} else {
						vh.tvpro_desc.setVisibility(View.VISIBLE);
						vh.ivCover_icon.setVisibility(View.GONE);
						vh.tvpro_huodong.setVisibility(View.GONE);
						vh.tvTitle.setSingleLine(false);
						vh.tvTitle.setLines(2);// 2行
					}

					MyXbitmap.getInstance(ProTypeiActivity.this).display(
							vh.ivCover,
							Constant.BASE
									+ proList.get(position).getCover());

					vh.tvTitle.setText(proList.get(position).getTitle());
					// An empty comefrom string falls back to the app name; a null comefrom would
					// throw and end in the catch below.
					String from = proList.get(position).getComefrom()
							.length() < 1 ? getApplicationContext().getString(
							R.string.app_name) : proList.get(position)
							.getComefrom();
					vh.tvpro_from.setText(from);
					vh.tvpro_price
							.setText(proList.get(position).getPrice() == 0 ? "面议"
									: "￥" + proList.get(position).getPrice());
					vh.tvpro_price_full.setText(proList.get(position)
							.getPrice_full() == 0 ? "面议" : "￥"
							+ proList.get(position).getPrice_full());

					// 设置折扣显示：现价/原价
					DecimalFormat df = new DecimalFormat("##%");
					// The "##%" pattern multiplies the ratio by 100, so 0.8 shows as "80%". A full
					// price of 0 ("面议") shows none.
					vh.tvpro_price_agio.setText(proList.get(position).getPrice_full() == 0 ? "" : df.format(proList.get(position)
							.getPrice()
							/ proList.get(position).getPrice_full()));
				}
			} catch (Exception e) {
				Log.i(TAG, "" + e.getMessage());
				show("发生未知错误");
			}
			return view;
		}

		@Override
		public long getItemId(int position) {
			// Returns fixed values; the click handler reads proList by position rather than going
			// through getItem or getItemId.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// A null proList counts as zero rows, so the list can be drawn before any data arrives
			// or after a server reply with no products.
			return proList != null ? proList.size() : 0;
		}
	}

	/**
	 * Fields ending in "_" belong to the compact style-1 layout, and the others belong to the full
	 * layout.
	 */
	static class ViewHolder {
		RelativeLayout style, style_;
		ImageView ivCover, ivCover_, ivCover_icon;
		TextView tvTitle, tvTitle_, tvpro_desc, tvpro_price, tvpro_price_full,
				tvpro_price_agio, tvpro_from;
		TimeView tvpro_huodong;
	}
}
