/*
 * Signs a member in with a user name and password, or through a third-party platform, and hands
 * the result back to the activity that started it. The password path validates both fields with
 * the inherited checkAccount and posts them to Constant.M_LOGIN. On status 1 it stores the raw
 * JSON reply under memberData in the private "mydatabase" preferences, returns the member's name
 * and id with result code 20, and finishes. The third-party path goes through ThirdLoginManager,
 * whose callName callback stores only the nickname under memberDataThird and returns it with id 0
 * under the same code 20, so a caller can treat both paths alike.
 */
package com.rs.bsx.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.Login;
import com.rs.bsx.entity.Member;
import com.rs.bsx.manager.ThirdLoginManager;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.util.Constant;
import com.aldedex.zsbz.saw.R;

public class LoginActivity extends BaseActivity{

	private static final String TAG = "LoginActivity";
	private Login login;
	private EditText userNameEdit, passwordEdit;
	private CheckBox rememberMe;
	private Button loginSubmit;
	private ThirdLoginManager mThirdManager;
	private TextView sina_l, qq_l;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init and initThird, because both look up their views in
		// it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_login);
		init();
		initThird();
	}
	
	private void initThird(){
		mThirdManager = new ThirdLoginManager(this);
		mThirdManager.setThirdLoginManagerListener(new ThirdLoginManager.ThirdLoginManagerListener() {

			@Override
			public void callName(String nickname) {

				// The old value is removed and replaced in one editor; commit writes
				// synchronously, so the nickname is on disk before finish runs.
				preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.remove("memberDataThird");
				editor.putString("memberDataThird", nickname);
				editor.commit();
				
				Intent intent = new Intent();
				intent.putExtra("mName", nickname);
				// This path has no server member id, so the id extra is 0.
				intent.putExtra("mId", 0);
				// Code 20 is the value MainActivity.onActivityResult checks before reading mName.
				setResult(20, intent);
				finish();
			}
		});
		
		sina_l = (TextView) findViewById(R.id.sina_l);
		sina_l.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click builds a new platform instance and hands it to the manager; the
				// result arrives later through callName.
				mThirdManager.authorize(new SinaWeibo(LoginActivity.this));
			}
		});
		
		qq_l = (TextView) findViewById(R.id.qq_l);
		qq_l.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mThirdManager.authorize(new TencentWeibo(LoginActivity.this));
			}
		});
	}
	
	@Override
	protected void init() {
		// initRight and mainTitle come from BaseActivity; initRight must run before mainTitle is
		// used.
		initRight();
		mainTitle.setText("用户登录");
		findViewById(R.id.loginRegister).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		findViewById(R.id.titleiii).setVisibility(View.GONE);
		userNameEdit = (EditText) findViewById(R.id.loginUserNameEdit);
		// Whenever either field loses focus, check runs again on both fields; its return value is
		// discarded there.
		userNameEdit.setOnFocusChangeListener(new EditListener());
		passwordEdit = (EditText ) findViewById(R.id.loginPasswordEdit);
		passwordEdit.setOnFocusChangeListener(new EditListener());
		rememberMe = (CheckBox)findViewById(R.id.loginRememberMe);
		loginSubmit = (Button) findViewById(R.id.loginSubmit);
		loginSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent unless checkAccount accepts both fields.
				if(check()) {
					// The progress dialog is kept in the inherited myDialog field so the response
					// callbacks can dismiss it.
					myDialog = new AlertDialog.Builder(LoginActivity.this)
							.setMessage("登录中……")
							.create();
					myDialog.show();
					RequestParams params = new RequestParams();
					params.put("mname", userNameEdit.getText().toString());
					params.put("mpass", passwordEdit.getText().toString());
					// Both callbacks dismiss the dialog first, so it closes on success, on a
					// rejected login and on a network failure alike.
					MyAsyncHttp.post(Constant.M_LOGIN, params, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							myDialog.dismiss();
							show("获取失败，请查看网络是否连接？");
						}

						@Override
						public void onSuccess(String response) {
							Log.i(TAG, response);
							myDialog.dismiss();
							login = MyGson.getInstance().fromJson(response, Login.class);
							// Only status 1 counts as success; any other value shows the server
							// message and leaves the screen open for another try.
							if(login.getStatus()==1) {
								Member member = login.getMember();
								show(login.getMessage()+"=-=");
								
								preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								editor.remove("memberData");
								// The whole response is stored, not just the member, so later
								// readers must parse it again as a Login.
								editor.putString("memberData", response);
								editor.commit();
								
								Intent intent = new Intent();
								intent.putExtra("mName", member.getMname());
								intent.putExtra("mId", member.getMid());
								setResult(20, intent);
								finish();
							}else {
								show(login.getMessage());
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Reports the remember-me checkbox; the login flow above does not read it.
	 */
	public boolean isRememberMe() {
		return rememberMe.isChecked();
	}

	public boolean check() {
		return checkAccount(userNameEdit, passwordEdit);
	}
	
	@Override
	protected void onDestroy(){
		// The share SDK is stopped before the base class tears down the activity.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
	
	/**
	 * Focus listener shared by both input fields; it validates only when focus is lost.
	 */
	class EditListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus) {
				check();
			}
		}
	}
}
