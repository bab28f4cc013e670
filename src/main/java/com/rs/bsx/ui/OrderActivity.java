/*
 * Builds the order screen from the cart held by ProCarManager, collects delivery details, and
 * submits the order to the server. init lists each cart item and builds the title and product id
 * strings sent with the order. The delivery address screen returns name, phone, address and remark
 * through onActivityResult with result code 1212. On submit, the order is checked for a logged-in
 * member and an address text of at least 10 characters. Pay type 0 posts the order at once with a
 * locally generated trade number; pay type 1 runs PayManager first and posts only when the payment
 * result is empty.
 */
package com.rs.bsx.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.alipay.Result;
import com.rs.bsx.entity.JsonTip;
import com.rs.bsx.entity.ProductCar;
import com.rs.bsx.manager.PayManager;
import com.rs.bsx.manager.ProCarManager;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.util.Constant;
import com.aldedex.zsbz.saw.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;

public class OrderActivity extends BaseActivity {

	private TextView order_type, order_prices, order_address, order_remark, pro_title, pro_priceNum;
	private Spinner order_spinner;
	private LinearLayout order_list;
	private View itemView;
	/**
	 * Same list instance returned by ProCarManager; init reads it once and does not change it.
	 */
	private List<ProductCar> car_list;
	private Button order_submit;
	private RadioGroup order_type_radiogroup;

	private String saddress, sname, stel;
	/**
	 * title holds the readable item summary used as both payment subject and body; ids holds the
	 * product ids, each followed by ';'.
	 */
	private String title, ids;
	
	private PayManager pm;
	/**
	 * 0 submits directly and 1 pays first; it is set from the radio button's tag, and tags ending
	 * in neither digit leave the previous value.
	 */
	private int payType=0;
	private JsonTip tip;
	private static final String TAG="OrderActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		initView();
		// initView must run first because init adds item rows to order_list, which initView looks
		// up.
		init();
	}

	@Override
	protected void init() {

		// Item rows are added to the layout and the strings are reset to empty before the loop
		// appends to them.
		car_list = ProCarManager.getInstance(this).getList();

		title = "";
		ids = "";
		
		for (ProductCar pc : car_list) {
			
			View itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.order_item, null);
			pro_title = (TextView) itemView.findViewById(R.id.order_item_title);
			pro_priceNum = (TextView) itemView.findViewById(R.id.order_item_price_num);
			pro_title.setText(pc.getTitle());
			pro_priceNum.setText(pc.getPrice() + "元 * " + pc.getNum());
			order_list.addView(itemView);
			
			// Two items "A" with count 2 and "B" with count 1, ids 3 and 7, give title "(A) * 2;
			// (B) * 1; " and ids "3;7;".
			title +="(" +pc.getTitle() +") "+ "* "+ pc.getNum()+"; ";
			ids +=pc.getId()+";";
		}
	}

	private void initView() {

		initRight();
		mainTitle.setText("订单");
		findViewById(R.id.titleiii).setVisibility(View.GONE);

		order_type = (TextView) findViewById(R.id.order_type);
		order_prices = (TextView) findViewById(R.id.order_prices);
		order_address = (TextView) findViewById(R.id.order_address);
		order_spinner = (Spinner) findViewById(R.id.order_spinner);
		order_list = (LinearLayout) findViewById(R.id.order_list);
		order_remark = (TextView) findViewById(R.id.order_remark);
		order_type_radiogroup = (RadioGroup) findViewById(R.id.order_type_radiogroup);

		order_type_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) findViewById(checkedId);
				order_type.setText(rb.getText());
				if (rb.getTag().toString().endsWith("0")) {
					payType=0;
				}else if(rb.getTag().toString().endsWith("1")){
					payType=1;
				}
			}
		});

		
		// Each selected position stores its text in the spinner's tag, which doSubmit later sends
		// as the receive time.
		final String[] strs = getResources().getStringArray(R.array.order_spinner);
		order_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				order_spinner.setTag(strs[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});


		// Total price string passed in by the caller, including the 元 suffix that the payment path
		// strips off.
		order_prices.setText(getIntent().getStringExtra("prices"));

		order_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(), OrderAddressActivity.class), 100);

			}
		});
		order_submit = (Button) findViewById(R.id.order_submit);
		order_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: membership, then address length, and only then the pay type
				// switch.
				if (!isMember()) {
					show("请先登录会员");
				}else if (order_address.getText().toString().length()<10) {
					show("请先填写正确地址信息");
				}else
				switch (payType) {
				case 0:
					doSubmit(getOutTradeNo());
					break;
				case 1:
					// A total that starts with "0.00元", "0.0元" or "0元" counts as zero and is not
					// sent to payment.
					if (order_prices.getText().toString().startsWith("0.00元") || order_prices.getText().toString().startsWith("0.0元") || order_prices.getText().toString().startsWith("0元")) {
						show("价值不符合");
					}else
					{
						pm=new PayManager(OrderActivity.this);
						pm.setSubject(title);
						pm.setBody(title);
						// "12.50元" becomes "12.50" for the payment amount.
						pm.setTotal_fee(order_prices.getText().toString().replace("元", ""));
						pm.doPay();
						pm.setPayManagerListener(new PayManager.PayManagerListener() {

							@Override
							public void payResult(Result result) {
								// An empty result text is treated as payment success, and the
								// order is posted with PayManager's trade number; any other text
								// is shown to the user and nothing is posted.
								if (MyUtil.isEmpty(result.getResult()) ) {
									doSubmit(pm.getTradeNo());
								}else 
									show(result.getResult());
							}
						});
					}
					break;
				}
			}
		});
	}

	private void doSubmit(final String tradeno) {
		
		// Not cancellable, so the user cannot leave while the post is in flight; every path that
		// ends the request dismisses it.
		myDialog = new AlertDialog.Builder(this).setMessage("提交中订单数据到服务器……").create();
		myDialog.show();
		myDialog.setCancelable(false);
		RequestParams params = new RequestParams();
		params.put("tradeno", tradeno);
		params.put("paytype", order_type.getText().toString());
		// Receive time comes from the spinner tag written by its selection listener.
		params.put("receivetime", order_spinner.getTag().toString());
		params.put("nickname", getMemberName());
		params.put("sname", sname);
		params.put("stel", stel);
		params.put("saddress", saddress);
		params.put("title", title);
		params.put("productids", ids);
		params.put("price", order_prices.getText().toString());
		params.put("remark", order_remark.getText().toString());
		
		MyAsyncHttp.post(Constant.POST, params, new AsyncHttpResponseHandler() {

			// A failure asks whether to retry; confirming dismisses the waiting dialog and calls
			// doSubmit again with the same trade number, which opens a new waiting dialog.
			@Override public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
				Log.i(TAG, "onFailure"+statusCode );
						Dialog alertDialog = new AlertDialog.Builder(OrderActivity.this).setTitle("提示").setMessage("网络不给力，重试？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						myDialog.dismiss();
						doSubmit(tradeno);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						myDialog.dismiss();
					}
				}).create();// 创建
		alertDialog.show();
			}

			@Override
			public void onRetry() {
				System.out.println("onRetry");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				myDialog.dismiss();
				// Response body is parsed as JsonTip; status 1 shows the server message and closes
				// the screen, while any other status shows the message and stays open.
				tip = MyGson.getInstance().fromJson(new String(response), JsonTip.class);
				if (tip.getStatus() == 1) {
					show(tip.getMessage());
					finish();
				} else
					show(tip.getMessage());
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1212 comes back from the address screen; these fields stay null until it
		// does, and doSubmit sends them as they are.
		if (1212 == resultCode) {

			sname = data.getStringExtra("s_name");
			stel = data.getStringExtra("s_tel");
			saddress = data.getStringExtra("s_address");

			order_remark.setText(data.getStringExtra("s_remark"));
			order_address.setText(saddress + "\n" + sname + " " + stel);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 产生订单编号
	 */
	@SuppressLint("SimpleDateFormat")
	private String getOutTradeNo() {
		// Month, day, hour, minute and second give a 10-character prefix, for example
		// "0315142530".
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		// nextInt can be negative, so a '-' may follow the date part, for example
		// "0315142530-123456789".
		key = key + r.nextInt();
		// Keeps the first 15 characters, for example "0315142530-1234".
		key = key.substring(0, 15);
		
		// Every '-' becomes a random letter from A to H (65 plus 0 to 7), and another letter from
		// A to H goes in front, giving 16 characters such as "C0315142530F1234".
		key =(char) (65 + Math.random() * 8) + key.replace("-", (char)(65 + Math.random() * 8) + "");
		return key;
	}
}
