/*
 * Runs a keyword product search: a blank keyword is rejected, otherwise an HTTP GET is sent with
 * the URL-encoded keyword while a progress dialog is shown. A successful response is parsed from
 * JSON into the shared proList, which both the list adapter and the row click handler read by
 * position. Clicking a row opens the product detail screen with that product's id and cover. Each
 * row inflates one item view holding two alternative layouts, and the adapter shows one or the
 * other depending on the product's style value.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.bsx.entity.Product;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.widget.TimeView;
import com.rs.bsx.util.Constant;
import com.aldedex.zsbz.saw.R;

import java.text.DecimalFormat;
import java.util.List;

public class ProSearchActivity extends BaseActivity {

	final static private String TAG = "ProSearchActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_search);
		init();
	}

	private EditText keywords;
	private View search;
	/**
	 * Replaced on each successful parse and read by CustomAdapter and the item click listener;
	 * stays null until a response parses, and the adapter treats null as zero rows.
	 */
	private List<Product> proList;
	private ListView listView;
	private BaseAdapter mAdapter;

	@Override
	protected void init() {
		// The header has three parts: the third is hidden, the first closes the screen and the
		// second shows the title.
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setOnClickListener(
				new android.view.View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.body_titleii)).setText("搜索");

		keywords = (EditText) this.findViewById(R.id.pro_keywords);

		// Validation also runs when the field loses focus, so the empty-keyword message can appear
		// before any search is attempted.
		keywords.setOnFocusChangeListener(new EditListener());

		search = this.findViewById(R.id.pro_search);
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (check()) {
					progressDialog = new ProgressDialog(ProSearchActivity.this);
					progressDialog.setMessage("加载中……");
					progressDialog.show();

					// Encoding escapes spaces and non-ASCII characters in the query, so "a b" is
					// sent as "a%20b".
					String url = Constant.PRO_S + Uri.encode(keywords.getText().toString());

					MyAsyncHttp.get(url, null, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							progressDialog.dismiss();
							show("获取失败，请查看网络是否连接好？");
						}

						@Override
						public void onSuccess(String response) {
							Log.i(TAG, response);
							// bodyInit returns normally even when parsing fails, so the dialog
							// below is always dismissed on success.
							bodyInit(response);
							progressDialog.dismiss();

							// 隐藏键盘
							InputMethodManager imm = (InputMethodManager) ProSearchActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							// Uses the search button's window token, which belongs to the same
							// window as the keyword field, so the keyboard closes after results
							// arrive.
							imm.hideSoftInputFromWindow(
									search.getWindowToken(), 0);
						}
					});

				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	protected void bodyInit(String json) {
		try {
			// If parsing throws, the assignment never happens, so proList and the list view keep
			// the previous search's results. A JSON null body makes proList null instead.
			proList = MyGson.getInstance().fromJson(json,
					new TypeToken<List<Product>>() {
					}.getType());
		} catch (Exception e) {
			show("发生未知错误");
			return;
		}

		listView = (ListView) findViewById(R.id.pro_list);
		// A new adapter is attached on every search, so rows are rebuilt from the freshly assigned
		// proList rather than relying on a change notification.
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);

		if (proList == null) {
			show("很抱歉没有您要搜索的内容，换个关键词试试");
		}

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(ProSearchActivity.this,
						ProductDetailInfoActivity.class);
				// The position indexes proList directly rather than going through getItem, which
				// returns null in this adapter.
				intent.putExtra("id", proList.get(position).getId());
				intent.putExtra("cover", proList.get(position).getCover());
				ProSearchActivity.this.startActivity(intent);
				ProSearchActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	// 验证
	public boolean check() {
		boolean flag = true;
		// Whitespace-only input counts as empty because the text is trimmed before the length
		// check.
		if (keywords.getText().toString().trim().length() <= 0) {
			show("关键词不能为空-=！");
			flag = false;
		}
		return flag;
	}

	// 编辑listener
	class EditListener implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				check();
			}
		}
	}

	// 两个style的listview
	class CustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return proList != null ? proList.size() : 0;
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
			try {
				ViewHolder vHolder = null;
				// A recycled view without a ViewHolder tag is treated like a fresh one and
				// inflated again.
				if (convertView == null || convertView.getTag() == null) {
					convertView = LayoutInflater.from(
							ProSearchActivity.this.getApplicationContext())
							.inflate(R.layout.pro_item, null);

					vHolder = new ViewHolder();

					vHolder.style_ = (RelativeLayout) convertView
							.findViewById(R.id.pro_style_);
					vHolder.ivCover_ = (ImageView) convertView
							.findViewById(R.id.pro_item_cover_);
					vHolder.tvTitle_ = (TextView) convertView
							.findViewById(R.id.pro_item_title_);

					vHolder.style = (RelativeLayout) convertView
							.findViewById(R.id.pro_style);
					vHolder.ivCover = (ImageView) convertView
							.findViewById(R.id.pro_item_cover);
					vHolder.ivCover_icon = (ImageView) convertView
							.findViewById(R.id.pro_item_cover_icon);

					vHolder.tvTitle = (TextView) convertView
							.findViewById(R.id.pro_item_title);
					vHolder.tvpro_desc = (TextView) convertView
							.findViewById(R.id.pro_item_desc);
					vHolder.tvpro_huodong = (TimeView) convertView
							.findViewById(R.id.pro_item_huodong);
					vHolder.tvpro_price = (TextView) convertView
							.findViewById(R.id.pro_item_price);
					vHolder.tvpro_price_full = (TextView) convertView
							.findViewById(R.id.pro_item_price_full);
					// The strike-through flag is added once at inflation; recycled rows keep it,
					// so it is never set again.
					vHolder.tvpro_price_full.getPaint().setFlags(
							vHolder.tvpro_price_full.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					vHolder.tvpro_price_agio = (TextView) convertView
							.findViewById(R.id.pro_item_price_agio);
					vHolder.tvpro_from = (TextView) convertView
							.findViewById(R.id.pro_item_from);

					convertView.setTag(vHolder);
				} else {
					vHolder = (ViewHolder) convertView.getTag();
				}

				// 区分两类效果
				if (proList.get(position).getStyle() == 1) {
					vHolder.style.setVisibility(View.GONE);
					vHolder.style_.setVisibility(View.VISIBLE);

					vHolder.tvTitle_.setText(proList.get(position).getTitle());
					MyXbitmap.getInstance(ProSearchActivity.this).display(
							vHolder.ivCover_,
							Constant.BASE
									+ proList.get(position).getCover());

				} else {
					vHolder.style.setVisibility(View.VISIBLE);
					vHolder.style_.setVisibility(View.GONE);

					// Because rows are recycled, both branches set the visibility of the timer,
					// icon and description themselves; otherwise a row would inherit what the
					// previous product showed. The description is hidden in both cases.
					if (proList.get(position).getIshuodong() == 1) {
						vHolder.tvpro_huodong.setVisibility(View.VISIBLE);
						vHolder.ivCover_icon.setVisibility(View.VISIBLE);
						vHolder.tvpro_desc.setVisibility(View.GONE);

						vHolder.tvpro_huodong.setTime(proList.get(position)
								.getStart_time(), proList.get(position)
								.getEnd_time());
						vHolder.tvpro_huodong.show();

						// A promotional row gives one line to the title to leave room for the
						// timer, while a normal row allows two.
						vHolder.tvTitle.setSingleLine(true);
						vHolder.tvTitle.setLines(1);

					} else {
						vHolder.tvpro_desc.setVisibility(View.GONE);

						vHolder.ivCover_icon.setVisibility(View.GONE);
						vHolder.tvpro_huodong.setVisibility(View.GONE);

						vHolder.tvTitle.setSingleLine(false);
						vHolder.tvTitle.setLines(2);
					}

					MyXbitmap.getInstance(ProSearchActivity.this).display(
							vHolder.ivCover,
							Constant.BASE
									+ proList.get(position).getCover());
					vHolder.tvTitle.setText(proList.get(position).getTitle());

					// An empty source falls back to the app name. A null source throws here and is
					// caught below, so the row is returned partly filled.
					String from = proList.get(position).getComefrom().length() < 1 ? ProSearchActivity.this
							.getApplicationContext().getString(R.string.app_name)
							: proList.get(position).getComefrom();
					vHolder.tvpro_from.setText(from);

					// A price of 0 shows a fixed label instead of a number, for both the current
					// and the full price.
					vHolder.tvpro_price
							.setText(proList.get(position).getPrice() == 0 ? "面议"
									: "￥" + proList.get(position).getPrice());
					vHolder.tvpro_price_full.setText(proList.get(position)
							.getPrice_full() == 0 ? "面议" : "￥"
							+ proList.get(position).getPrice_full());

					DecimalFormat df = new DecimalFormat("##%");
					// The "##%" pattern multiplies the ratio by 100 and drops decimals, so a ratio
					// of 0.75 shows as "75%". A full price of 0 ("面议") shows none.
					vHolder.tvpro_price_agio.setText(proList.get(position).getPrice_full() == 0 ? "" : df.format(proList.get(
							position).getPrice()
							/ proList.get(position).getPrice_full()));
				}
			} catch (Exception e) {
				// Any failure while binding a row is logged and reported, and the possibly
				// half-bound convertView is still returned so the list keeps drawing.
				Log.i(TAG, String.valueOf(e.getMessage()));
				ProSearchActivity.this.show("发生未知错误");
			}
			return convertView;
		}
	}

	/**
	 * The fields with a trailing underscore belong to the compact style-1 layout and the others to
	 * the full layout; both sets are looked up for every inflated row.
	 */
	static class ViewHolder {
		ImageView ivCover_, ivCover_icon, ivCover;
		TextView tvTitle_, tvTitle, tvpro_desc, tvpro_price, tvpro_price_full,
				tvpro_price_agio, tvpro_from;
		TimeView tvpro_huodong;
		RelativeLayout style_, style;
	}

}
