/*
 * Message-board form: it checks that the text is not blank, then posts nickname and content to
 * M_GUEST through postTip. The box is cleared only when the reply's status is 1.
 */
package com.rs.bsx.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.rs.bsx.util.Constant;
import com.aldedex.zsbz.saw.R;

/** 留言板：以会员名提交留言 */
public class GuestActivity extends BaseActivity {
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guest);
		init();
	}

	@Override
	protected void init() {
		initRight();
		mainTitle.setText("留言板");
		findViewById(R.id.titleiii).setVisibility(View.GONE);
		content = (EditText) findViewById(R.id.guest_content);
		findViewById(R.id.guest_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (content.getText().toString().trim().length() <= 0) {
					show("留言内容不能为空-=！");
					return;
				}
				RequestParams params = new RequestParams();
				// Uses getMemberName, so a visitor who is not signed in posts under the sign-in
				// prompt text.
				params.put("nickname", getMemberName());
				// Sends the text untrimmed; trimming is used only for the blank check.
				params.put("content", content.getText().toString());
				postTip(Constant.M_GUEST, params, new Runnable() {
					@Override
					public void run() {
						content.setText("");
					}
				});
			}
		});
	}
}
