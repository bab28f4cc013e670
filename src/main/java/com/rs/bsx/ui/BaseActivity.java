/*
 * Base for every screen. onCreate registers the screen with ExitApplication and onDestroy removes
 * it, so AppExit can finish every open screen. Subclasses set their layout, then call init;
 * screens with a title bar call initRight before writing mainTitle. The class also reads the
 * member saved in mydatabase, posts forms and shows the JsonTip reply, and reads or writes UTF-8
 * files in private storage.
 */
package com.rs.bsx.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.JsonTip;
import com.rs.bsx.entity.Login;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.util.ExitApplication;
import com.aldedex.zsbz.saw.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 所有界面的基类：标题栏、提示、会员名、分享、响应缓存文件，并登记到 ExitApplication。
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Reassigned to the mydatabase preferences by isMember, getMemberName and some subclasses just
	 * before use.
	 */
	protected SharedPreferences preferences;
	protected TextView mainTitle;
	protected AlertDialog myDialog;
	protected ProgressDialog progressDialog;

	/**
	 * Subclasses call this from onCreate, after the layout is set, to find views and attach
	 * listeners.
	 */
	protected abstract void init();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ExitApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** titlei 返回，titleii 为标题 */
	protected void initRight() {
		// mainTitle is null until this runs, so call it before setting the title.
		mainTitle = (TextView) findViewById(R.id.titleii);
		findViewById(R.id.titlei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void show(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void show(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/** 账号、密码都不能为空（只含空白也算空），只提示第一项 */
	protected boolean checkAccount(TextView userName, TextView password) {
		if (userName.getText().toString().trim().length() <= 0) {
			show("账号不能为空-=！");
		} else if (password.getText().toString().trim().length() <= 0) {
			show("密码不能为空-=！");
		} else {
			return true;
		}
		return false;
	}

	protected boolean isMember() {
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
		// Either a password login (memberData) or a third-party login (memberDataThird) counts as
		// signed in.
		return preferences.contains("memberData") || preferences.contains("memberDataThird");
	}

	/** memberData 存的是登录接口的原始 JSON，需再解析；第三方登录只存昵称 */
	protected String getMemberName() {
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
		String memberData = preferences.getString("memberData", null);
		if (memberData != null) {
			// Parses the whole saved login reply on every call; for example,
			// {status:1,member:{mname:abc}} returns abc.
			return MyGson.getInstance().fromJson(memberData, Login.class).getMember().getMname();
		}
		// Falls back to the third-party nickname, then to the sign-in prompt text when nobody is
		// signed in.
		return preferences.getString("memberDataThird", "点击登录");
	}

	/** 通过系统的分享选择器分享文字与图片地址 */
	protected void showShare(String title, String text, String imageUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The image goes out as its address on a second line of the text, not as an attachment.
		intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + imageUrl);
		startActivity(Intent.createChooser(intent, title));
	}

	/** 提交表单，显示返回的 JsonTip 提示，status 为 1 时执行 onSuccess */
	protected void postTip(String url, RequestParams params, final Runnable onSuccess) {
		MyAsyncHttp.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				show(R.string.netfail);
			}

			@Override
			public void onSuccess(String response) {
				JsonTip tip = MyGson.getInstance().fromJson(response, JsonTip.class);
				show(tip.getMessage());
				// Any other status only shows the message. onSuccess must not be null, because
				// status 1 runs it.
				if (tip.getStatus() == 1) {
					onSuccess.run();
				}
			}
		});
	}

	protected String readFile(String name) {
		StringBuilder sb = new StringBuilder();
		try (Reader reader = new InputStreamReader(openFileInput(name), "UTF-8")) {
			char[] buf = new char[4096];
			for (int n; (n = reader.read(buf)) > 0;) {
				sb.append(buf, 0, n);
			}
		} catch (IOException e) {
			// A missing file or a read error gives null, while an empty file gives an empty
			// string, so callers can tell the two apart.
			return null;
		}
		return sb.toString();
	}

	protected void writeFile(String name, String text) {
		// MODE_PRIVATE replaces the file's whole content; an IOException is swallowed, so callers
		// receive no sign of failure.
		try (FileOutputStream out = openFileOutput(name, MODE_PRIVATE)) {
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
		}
	}

	protected int get_widthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}
}
