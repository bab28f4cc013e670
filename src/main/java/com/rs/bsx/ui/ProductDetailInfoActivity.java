/*
 * Shows one product's details, identified by the intent extra "id". The product JSON comes from
 * the cache file "pro_<id>" when MyUtil.isFileFresh accepts it, or otherwise from the network, and
 * initData binds it to the title, prices, activity timer and picture counter and prepares a
 * ProductCar. A WebView loads the product's web page on its own. Tapping the title refetches the
 * product and rewrites the cache. Tapping the cover opens ProductDetailActivity with the
 * "#"-joined pictures, and tapping the cart button adds the product through ProCarManager and
 * flies a cropped copy of the cover to the button on a temporary overlay layer. pics and proCar
 * stay null until the first load finishes, so the cover and cart clicks do nothing before then.
 */
package com.rs.bsx.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.bsx.entity.Product;
import com.rs.bsx.entity.ProductCar;
import com.rs.bsx.manager.ProCarManager;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.widget.TimeView;
import com.rs.bsx.util.Constant;
import com.aldedex.zsbz.saw.R;

/**
 * 产品详情
 */
@SuppressLint("SetJavaScriptEnabled")
public class ProductDetailInfoActivity extends BaseActivity {

	private static final String TAG = "ProductDetailInfoActivity";
	private TextView title;
	private TextView price;
	private TextView price_full;

	private TextView cover_num;
	private WebView webView;
	/**
	 * Defaults to 0 when the extra is missing; it is used in the request URL, the web page URL and
	 * the cache file name.
	 */
	private int id;
	private ImageView cover;
	private TimeView huodong;
	private TextView car;
	private ProCarManager mProCarManager;
	/**
	 * Built in initData with quantity 1; the cart button ignores taps while it is null.
	 */
	private ProductCar proCar;
	private String pics;
	/**
	 * The full-screen overlay created for each fly-to-cart animation and removed from the decor
	 * view when that animation ends.
	 */
	private ViewGroup anim_mask_layout;// 动画层
	private ImageView follow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail_info);
		init();
	}

	private ImageView icon_car;// 购物车

	@Override
	protected void init() {
		initRight();
		mainTitle.setText("产品详情");
		icon_car = (ImageView) findViewById(R.id.titleiii);
		icon_car.setImageResource(R.drawable.car_icon);
		icon_car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						CarActivity.class));
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		mainTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 数据刷新
				mainTitle.setEnabled(false);
				mainTitle.setText("刷新中...");
				MyAsyncHttp.get(
						Constant.P_DETAIL_INFO
								+ id, null, new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(Throwable error, String content) {
								Log.i(TAG, "onFailure");
								mainTitle.setEnabled(true);
								mainTitle.setText("产品详情");
								show("获取失败，网络不给力");
							}

							@Override
							public void onSuccess(String response) {
								mainTitle.setEnabled(true);
								mainTitle.setText("产品详情");
								show("刷新成功！");
								// The view is bound first and the cache is written afterwards, so
								// an open within CACHE_TIME reads this response.
								initData(response);
								writeFile("pro_" + id, response);
							}
						});
			}
		});

		// Must be read before initView and AsyncData, because both build URLs from it.
		id = getIntent().getIntExtra("id", 0);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		initView();
		AsyncData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.pro_info_title);
		follow = (ImageView) findViewById(R.id.pro_info_follow);
		follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				follow.setImageResource(R.drawable.xin_sel);
			}
		});

		cover = (ImageView) findViewById(R.id.pro_info_cover);
		cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pics == null)
					return;
				Intent intent = new Intent(ProductDetailInfoActivity.this,
						ProductDetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("pic", pics);
				intent.putExtra("title", title.getText().toString());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		price = (TextView) findViewById(R.id.pro_info_price);
		price_full = (TextView) findViewById(R.id.pro_info_price_full);
		cover_num = (TextView) findViewById(R.id.pro_info_cover_num);
		huodong = (TimeView) findViewById(R.id.pro_info_huodong);
		car = (TextView) findViewById(R.id.pro_info_car);
		car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (proCar == null)
					return;
				try {
					mProCarManager = ProCarManager
							.getInstance(ProductDetailInfoActivity.this);
					// The product is added before any animation work. If a later step throws, for
					// example because the cover drawable is not a BitmapDrawable or the crop falls
					// outside the bitmap, the catch shows a toast instead and the product stays
					// added.
					mProCarManager.addPro(proCar);
					int[] start_location = new int[2];
					cover.getLocationInWindow(start_location);
					Log.i(TAG,
							"s_x:" + start_location[0] + "s_y:"
									+ start_location[1]);
					Bitmap bitmap = ((BitmapDrawable) cover.getDrawable())
							.getBitmap();
					ImageView iv = new ImageView(ProductDetailInfoActivity.this);
					// The crop side is a quarter of the screen width, taken from the bitmap's
					// centre. With a width of 1080, daxiao is 270, and an 800x800 bitmap is cut
					// from (265, 265).
					int daxiao = get_widthPixels() / 4;
					iv.setImageBitmap(Bitmap.createBitmap(bitmap,
							bitmap.getWidth() / 2 - daxiao / 2,
							bitmap.getHeight() / 2 - daxiao / 2, daxiao,
							daxiao));
					setAnim(iv, start_location);
				} catch (Exception e) {
					show("已加入购物车");
				}
			}
		});

		webView = (WebView) findViewById(R.id.pro_info_web);
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置渲染的优先级
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 设置缓存模式
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);// 打开本地缓存提供JS调用
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			// 重写此方法方可在点击本站的页面的链接时在不调用系统高版本的浏览器的情况下而只是依靠当前的应用打开指定的Url
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded inside this WebView, and returning true marks the
				// navigation as handled here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});
		webView.setWebChromeClient(new WebChromeClient());
		// 加载一个网页
		webView.loadUrl(Constant.BASE + "index.php?s=/product/view/id/" + id);
	}

	private static final float CACHE_TIME = 1;// 缓存时间;

	private void AsyncData() {
		// With a fresh cache no request is made, and the dialog is dismissed on every path.
		if (MyUtil.isFileFresh(getFileStreamPath("pro_" + id), CACHE_TIME)) {
			progressDialog.dismiss();
			initData(readFile("pro_" + id));
		} else {
			MyAsyncHttp.get(
					Constant.P_DETAIL_INFO + id,
					null, new AsyncHttpResponseHandler() {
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
							initData(response);
							writeFile("pro_" + id, response);
						}
					});
		}
	}

	private void initData(String response) {
		Log.i(TAG, response);
		Product p = MyGson.getInstance().fromJson(response, Product.class);
		ViewGroup.LayoutParams params = cover.getLayoutParams();
		// The cover's height is set to the screen width in pixels.
		params.height = get_widthPixels();
		cover.setLayoutParams(params);
		// The cover image comes from the intent's "cover" extra, not from the parsed Product;
		// proCar uses the same extra.
		MyXbitmap.getInstance(this)
				.display(cover,
						Constant.BASE
								+ getIntent().getStringExtra("cover"));
		title.setText(p.getTitle());
		// A price of 0 shows placeholder text, and any other value shows "￥" followed by the
		// number.
		price.setText(p.getPrice() == 0 ? "面议" : "￥" + p.getPrice() + "");
		price_full.setText(p.getPrice_full() == 0 ? "面议" : "￥"
				+ p.getPrice_full() + "");
		// The strike-through flag is OR'd in so the paint's existing flags are kept.
		price_full.getPaint().setFlags(price_full.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		if (p.getIshuodong() == 1) {
			huodong.setTime(p.getStart_time(), p.getEnd_time());
			huodong.show();
			// The cart button is disabled when the activity period is over or has not started yet.
			if (huodong.isOver() || !huodong.isStarted()) {
				car.setEnabled(false);
				car.setBackgroundColor(getResources().getColor(
						R.color.pro_huodong_finish));
			}
		} else {
			huodong.setText("");
		}
		pics = p.getPic();
		// For example, "a#b#c" shows "1/3".
		cover_num.setText("1/" + p.getPic().split("#").length);
		proCar = new ProductCar();
		proCar.setCover(getIntent().getStringExtra("cover"));
		proCar.setId(p.getId());
		proCar.setNum(1);
		proCar.setPrice(p.getPrice());
		proCar.setTitle(p.getTitle());
	}

	/**
	 * Adds a transparent layer that fills the window to the decor view, so the flying image can
	 * move over the whole window; onAnimationEnd removes it.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Places the view at the given window coordinates by using them as left and top margins inside
	 * the overlay.
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	@SuppressWarnings("deprecation")
	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		// A new layer is created for each tap, so animations that run at the same time each get
		// their own layer.
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		int[] end_location = new int[2];// 购物车的坐标
		car.getLocationInWindow(end_location);

		// The offsets are relative to the start point: a start of (100, 300) and an end of (800,
		// 1500) give endX 700 and endY 1200.
		int endX = end_location[0] - start_location[0];
		int endY = end_location[1] - start_location[1];

		// X moves linearly while Y accelerates, which makes the image travel on a curve toward the
		// cart.
		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
				endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationY.setFillAfter(true);

		AlphaAnimation alphaAnimation = new AlphaAnimation(0.9f, 0.2f);
		alphaAnimation.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationY.setFillAfter(true);

		ScaleAnimation scaleAnimation = new ScaleAnimation(2f, 1f, 2f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setInterpolator(new LinearInterpolator());
		scaleAnimation.setRepeatCount(0);// 动画重复执行的次数
		scaleAnimation.setFillAfter(true);

		// Passing false lets each child keep its own interpolator; the 800 ms duration applies to
		// all of them.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.addAnimation(alphaAnimation);
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				// The parent is the overlay layer that v was added to in setAnim.
				final View layer = (View) v.getParent();
				// Removal is posted instead of done inline, so the view hierarchy is not changed
				// inside the animation callback.
				layer.post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) getWindow().getDecorView()).removeView(layer);
					}
				});
			}
		});

	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the superclass teardown runs.
		webView.destroy();
		super.onDestroy();
	}

}
