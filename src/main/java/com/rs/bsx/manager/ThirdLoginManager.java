/*
 * Signs in through a ShareSDK Platform. authorize registers this object as the platform's listener
 * and asks for the user's profile. The SDK reports through onComplete, onError or onCancel,
 * possibly off the main thread. Every outcome is therefore posted to the main looper before it
 * touches a Toast or the listener.
 */
package com.rs.bsx.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/** 第三方登录：授权并取用户资料，成功后在主线程把昵称交给监听器，取消或失败只提示 */
public class ThirdLoginManager implements PlatformActionListener {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ThirdLoginManagerListener listener;

	public interface ThirdLoginManagerListener {
		void callName(String nickname);
	}

	public ThirdLoginManager(Context context) {
		this.context = context;
	}

	public void setThirdLoginManagerListener(ThirdLoginManagerListener listener) {
		this.listener = listener;
	}

	public void authorize(Platform platform) {
		platform.setPlatformActionListener(this);
		platform.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// A null map or a missing nickname counts as a failure. Otherwise the value is passed on
		// as text, so {nickname=abc} gives abc.
		final Object nickname = res == null ? null : res.get("nickname");
		if (nickname == null) {
			toast("授权失败");
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the post runs, so the one set at that moment is
				// called. With no listener, a successful sign-in is dropped silently.
				if (listener != null) listener.callName(nickname.toString());
			}
		});
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		toast("授权失败");
	}

	@Override
	public void onCancel(Platform platform, int action) {
		toast("授权已取消");
	}

	/**
	 * Posting lets the error and cancel callbacks show a Toast even when the SDK calls them from a
	 * background thread.
	 */
	private void toast(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
