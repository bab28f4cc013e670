/*
 * Shows a swipeable, zoomable gallery of one product's pictures, taken from the intent extra "pic"
 * as a "#"-separated list of relative paths. Each path has "pic_" replaced by "img_" and is
 * prefixed with Constant.BASE to form the URL that is loaded. The pager adapter inflates one
 * PhotoView page per path and loads it through the shared BitmapUtils from MyXbitmap.
 * onPageSelected keeps imageUrl and the "n/total" counter in step with the visible page, and the
 * share button sends that imageUrl. productPics must be filled in initData before initView
 * attaches the adapter, because both the adapter and the counter read it.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.widget.photoview.HackyViewPager;
import com.rs.bsx.widget.photoview.PhotoView;
import com.rs.bsx.util.Constant;
import com.aldedex.zsbz.saw.R;

public class ProductDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	private static final String TAG = "ProductDetailActivity";
	@SuppressWarnings("unused")
	private int id;
	/**
	 * Page order follows the order of paths in the "pic" extra; if that extra is absent,
	 * getStringExtra returns null and the split in initData throws.
	 */
	private String[] productPics;
	private HackyViewPager viewPager;
	private TextView info_text, pageText;
	private ImageView pageInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details);
		// The dialog is shown here and dismissed at the end of initData, which runs synchronously
		// inside init.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		init();
	}

	@Override
	protected void init() {
		info_text = (TextView) findViewById(R.id.info_text);
		pageText = (TextView) findViewById(R.id.page_text);
		viewPager = (HackyViewPager) findViewById(R.id.view_pager);
		pageInfo = (ImageView) findViewById(R.id.page_info);
		pageInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title extra is passed as both of the first two arguments, and imageUrl is
				// whichever page is currently selected.
				showShare(getIntent().getStringExtra("title"), getIntent()
						.getStringExtra("title"), imageUrl);
			}
		});
		initData();
	}

	private void initData() {
		id = getIntent().getIntExtra("id", 0);
		// For example, "a/pic_1.jpg#a/pic_2.jpg" gives two pages.
		productPics = getIntent().getStringExtra("pic").split("#");
		info_text.setText(getIntent().getStringExtra("title"));
		initView();
		progressDialog.dismiss();
	}

	private void initView() {
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// The pager does not call onPageSelected for the initial page, so page 0's URL is set
		// here; "a/pic_1.jpg" becomes Constant.BASE + "a/img_1.jpg".
		imageUrl = Constant.BASE
				+ productPics[0].replace("pic_", "img_");
		pageText.setText("1/" + productPics.length);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * The URL of the visible page's image; it is rewritten on every page change and read by the
	 * share click.
	 */
	private String imageUrl;

	@Override
	public void onPageSelected(int CurrentPage) {
		imageUrl = Constant.BASE
				+ productPics[CurrentPage].replace("pic_", "img_");
		// Evaluation runs left to right, so CurrentPage + 1 is added as numbers before the string
		// join: page index 2 of 5 shows "3/5".
		pageText.setText(CurrentPage + 1 + "/" + productPics.length);
	}

	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return productPics.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.i(TAG, position + "");
			// Inflated with no parent; the page is attached to the pager container explicitly
			// below.
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.zoom_image_layout, null);
			final PhotoView photoView = (PhotoView) view
					.findViewById(R.id.zoom_image_view);
			BitmapUtils bu = MyXbitmap.getInstance(ProductDetailActivity.this);
			// Sets the maximum decode size on the shared instance again for every page
			// instantiated.
			bu.configDefaultBitmapMaxSize(1000, 2000);
			bu.display(
					photoView,
					Constant.BASE
							+ productPics[position].replace("pic_", "img_"),
					new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View container, String uri,
								Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							// The loaded bitmap is put on the PhotoView directly instead of
							// relying on the default display.
							photoView.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {
						}
					});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			// The object is the view returned by instantiateItem, which is why isViewFromObject
			// can compare by identity.
			container.removeView(view);
		}

	}

}
