// A stand-in of ShareSDK's Tencent Weibo platform (see Platform).
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public TencentWeibo(Context context) { super(context); }
}
