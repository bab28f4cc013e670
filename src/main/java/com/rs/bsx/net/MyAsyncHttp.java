/*
 * Sends every GET and POST through one shared AsyncHttpClient. Each caller's handler is wrapped in
 * a dynamic proxy of ResponseHandlerInterface that forwards every call to it. Meanwhile the
 * handler stays in running, which keeps it strongly reachable. When the proxy sees
 * sendFinishMessage, it posts the handler's removal to the main looper.
 */
package com.rs.bsx.net;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 全局唯一的 AsyncHttpClient，回调在主线程上执行。android-async-http 只以弱引用持有回调对象，
 * 这里在它的回调全部送达之前保留它，以免被回收后回调丢失。
 */
public class MyAsyncHttp {
	private static final AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * A synchronized set, because add runs on the calling thread and remove runs on the main
	 * thread.
	 */
	private static final Set<AsyncHttpResponseHandler> running = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, keep(handler));
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, keep(handler));
	}

	/** 结束消息发出后，再到主线程上放开回调对象：那时它的消息都已处理完 */
	private static ResponseHandlerInterface keep(final AsyncHttpResponseHandler handler) {
		// Added before the request starts, so the handler is already held when the first callback
		// arrives.
		running.add(handler);
		return (ResponseHandlerInterface) Proxy.newProxyInstance(MyAsyncHttp.class.getClassLoader(),
				new Class<?>[] { ResponseHandlerInterface.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						try {
							return method.invoke(handler, args);
						} catch (InvocationTargetException e) {
							// Rethrows the handler's own exception instead of the reflection
							// wrapper, so the client sees the original error.
							throw e.getCause();
						} finally {
							// This sits in finally, so the handler is released even when
							// sendFinishMessage throws.
							if (method.getName().equals("sendFinishMessage")) {
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										running.remove(handler);
									}
								});
							}
						}
					}
				});
	}
}
