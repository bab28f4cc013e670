// A stand-in of ShareSDK's Sina Weibo platform (see Platform).
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public SinaWeibo(Context context) { super(context); }
}
