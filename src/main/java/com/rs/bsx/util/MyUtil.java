/*
 * Static helpers for empty strings, dp-to-pixel conversion, round images, clock text and cache
 * age.
 */
package com.rs.bsx.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 各项工具方法 */
public class MyUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// plus 0.5 is 5.0, giving 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 把图片缩放后裁成直径为 diameter 的圆形 */
	public static Bitmap roundImage(Bitmap bitmap, int diameter) {
		// Scaling to a square stretches a non-square image instead of cropping it.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, diameter, diameter, true);
		Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The circle has its centre and radius at diameter/2, so it fills the square output, and
		// the transparent corners come from the ARGB_8888 bitmap.
		new Canvas(output).drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
		return output;
	}

	/** 时:分，用作列表的最后刷新时间 */
	@SuppressLint("SimpleDateFormat")
	public static String get_Hm_Time(Date date) {
		return new SimpleDateFormat("HH:mm").format(date);
	}

	/** 缓存文件存在且不到 hours 小时时返回 true，这时直接使用缓存，不再请求 */
	public static boolean isFileFresh(File file, float hours) {
		// hours is a float, so 0.5 means half an hour: 0.5 × 3600 × 1000 = 1,800,000 ms.
		return file.exists() && System.currentTimeMillis() - file.lastModified() < hours * 3600 * 1000;
	}
}
