/*
 * Shows the saved cart: one order_item row per product with its price times quantity, a
 * two-decimal total, and a button that opens OrderActivity with that total text as the prices
 * extra. Rows are built once in init, so cart changes made elsewhere appear only when this screen
 * is created again.
 */
package com.rs.bsx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rs.bsx.entity.ProductCar;
import com.rs.bsx.manager.ProCarManager;
import com.aldedex.zsbz.saw.R;

import java.text.DecimalFormat;

/** 购物车：产品、数量与合计，结算进入订单 */
public class CarActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car);
		init();
	}

	@Override
	protected void init() {
		initRight();
		mainTitle.setText("购物车");
		findViewById(R.id.titleiii).setVisibility(View.GONE);

		LinearLayout carList = (LinearLayout) findViewById(R.id.car_list);
		double total = 0;
		for (ProductCar pc : ProCarManager.getInstance(this).getList()) {
			// Inflating with carList as the parent but attachToRoot set to false keeps the row's
			// layout params, and addView then attaches the row.
			View itemView = LayoutInflater.from(this).inflate(R.layout.order_item, carList, false);
			((TextView) itemView.findViewById(R.id.order_item_title)).setText(pc.getTitle());
			((TextView) itemView.findViewById(R.id.order_item_price_num)).setText(pc.getPrice() + "元 * " + pc.getNum());
			carList.addView(itemView);
			// Sums price × num as doubles; for example, 12.5 × 2 plus 3.3 × 1 gives 28.3, which is
			// shown as 28.30元.
			total += pc.getPrice() * pc.getNum();
		}
		final String prices = new DecimalFormat("0.00").format(total) + "元";
		((TextView) findViewById(R.id.car_total)).setText("合计：" + prices);
		findViewById(R.id.car_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarActivity.this, OrderActivity.class);
				intent.putExtra("prices", prices);
				startActivity(intent);
			}
		});
	}
}
