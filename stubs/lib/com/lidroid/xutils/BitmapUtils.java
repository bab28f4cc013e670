// A small working replacement of xUtils' BitmapUtils: fetches an image through android-async-http, decodes it
// no larger than the max size and shows it (or hands it to a callback) on the main thread; small memory cache.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.http.Header;

public class BitmapUtils {

	private final AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * This 8 MiB memory cache is the only cache: unlike xUtils' BitmapUtils there is no disk
	 * cache, so a new process fetches each image again.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 << 20) {
		@Override
		protected int sizeOf(String key, Bitmap value) { return value.getByteCount(); }
	};
	/** The last key asked for each view: a late answer for an older url is dropped (recycled list items). */
	private final Map<View, String> pending = new WeakHashMap<View, String>();
	/** async-http holds its handlers weakly: each is kept here until its callbacks have run. */
	private final Set<AsyncHttpResponseHandler> running = new HashSet<AsyncHttpResponseHandler>();
	private int maxWidth, maxHeight;

	/** The default max size is the screen's. */
	public BitmapUtils(Context context) {
		DisplayMetrics m = context.getResources().getDisplayMetrics();
		maxWidth = m.widthPixels;
		maxHeight = m.heightPixels;
	}

	public void configDefaultBitmapMaxSize(int maxWidth, int maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	/** Shows the image as the ImageView's image, or as the view's background. */
	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	/** Hands the image to callBack.onLoadCompleted, or calls onLoadFailed with a null drawable. */
	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		final String key = uri + "@" + maxWidth + "x" + maxHeight;
		final int w = maxWidth, h = maxHeight;
		pending.put(container, key);
		Bitmap cached = cache.get(key);
		if (cached != null) {
			show(container, uri, cached, callBack, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		if (uri == null) {
			if (callBack != null) callBack.onLoadFailed(container, uri, null);
			return;
		}
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Bitmap bitmap = decode(responseBody, w, h);
				if (bitmap != null) cache.put(key, bitmap);
				if (!key.equals(pending.get(container))) return;
				pending.remove(container);
				if (bitmap != null) show(container, uri, bitmap, callBack, BitmapLoadFrom.URI);
				else if (callBack != null) callBack.onLoadFailed(container, uri, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!key.equals(pending.get(container))) return;
				pending.remove(container);
				if (callBack != null) callBack.onLoadFailed(container, uri, null);
			}

			@Override
			public void onFinish() {
				running.remove(this);
			}
		};
		running.add(handler);
		// Every uri is fetched over HTTP here, while xUtils' BitmapUtils also loads local file
		// paths and assets uris.
		client.get(uri, handler);
	}

	private static <T extends View> void show(T view, String uri, Bitmap bitmap, BitmapLoadCallBack<T> callBack, BitmapLoadFrom from) {
		if (callBack != null) callBack.onLoadCompleted(view, uri, bitmap, new BitmapDisplayConfig(), from);
		else if (view instanceof ImageView) ((ImageView) view).setImageBitmap(bitmap);
		else view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
	}

	/** Decodes with the smallest power-of-two sample size that keeps the bitmap within maxWidth x maxHeight. */
	private static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
		if (data == null || data.length == 0) return null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, o);
		o.inSampleSize = 1;
		while (maxWidth > 0 && maxHeight > 0 && (o.outWidth / o.inSampleSize > maxWidth || o.outHeight / o.inSampleSize > maxHeight)) o.inSampleSize *= 2;
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, o);
	}
}
