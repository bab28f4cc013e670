// A small working replacement of xUtils' BitmapDisplayConfig: nothing is configurable, it is only passed to callbacks.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
