/*
 * Sign-up form: checkAccount rejects a blank name or password, then mname and mpass go to M_REG
 * through postTip. The screen closes only when the reply's status is 1; any other reply just shows
 * its message.
 */
package com.rs.bsx.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.rs.bsx.util.Constant;
import com.aldedex.zsbz.saw.R;

/** 会员注册，注册成功后关闭 */
public class RegisterActivity extends BaseActivity {
	private EditText userNameEdit, passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		init();
	}

	@Override
	protected void init() {
		initRight();
		mainTitle.setText("用户注册");
		findViewById(R.id.titleiii).setVisibility(View.GONE);
		userNameEdit = (EditText) findViewById(R.id.reg_name);
		passwordEdit = (EditText) findViewById(R.id.reg_pass);
		findViewById(R.id.reg_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkAccount(userNameEdit, passwordEdit)) {
					RequestParams params = new RequestParams();
					// Values are sent exactly as typed, untrimmed, even though checkAccount trims
					// them for its check.
					params.put("mname", userNameEdit.getText().toString());
					params.put("mpass", passwordEdit.getText().toString());
					postTip(Constant.M_REG, params, new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				}
			}
		});
	}
}
