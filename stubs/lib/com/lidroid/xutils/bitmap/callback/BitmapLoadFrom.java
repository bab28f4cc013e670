// A small working replacement of xUtils' BitmapLoadFrom: where BitmapUtils got a bitmap.
package com.lidroid.xutils.bitmap.callback;

/**
 * Unlike xUtils' enum, this one has no DISK_CACHE.
 */
public enum BitmapLoadFrom { MEMORY_CACHE, URI }
