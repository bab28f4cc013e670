// A stand-in of the ShareSDK service entry point: nothing is started, so there is nothing to stop.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void stopSDK(Context context) {
	}
}
