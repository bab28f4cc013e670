/*
 * Keeps the cart as a JSON array under the key car in the procar preferences. getList parses a
 * fresh list on every call, and addPro reads, merges and writes the whole list back.
 */
package com.rs.bsx.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.rs.bsx.entity.ProductCar;
import com.rs.bsx.net.MyGson;

import java.util.ArrayList;
import java.util.List;

/** 购物车，保存在 procar 中，重启后仍在 */
public class ProCarManager {
	private static final ProCarManager instance = new ProCarManager();
	private SharedPreferences preferences;

	public static ProCarManager getInstance(Context context) {
		// Rebinds the preferences on every call, using the application context.
		instance.preferences = context.getApplicationContext().getSharedPreferences("procar", Context.MODE_PRIVATE);
		return instance;
	}

	public List<ProductCar> getList() {
		// With no saved cart, the default [] parses to an empty list, not null.
		List<ProductCar> list = MyGson.getInstance().fromJson(preferences.getString("car", "[]"),
				new TypeToken<ArrayList<ProductCar>>() {
				}.getType());
		return list;
	}

	/** 已在购物车中的产品只增加数量 */
	public void addPro(ProductCar proCar) {
		List<ProductCar> list = getList();
		ProductCar found = null;
		for (ProductCar pc : list) {
			if (pc.getId() == proCar.getId()) {
				found = pc;
			}
		}
		if (found != null) {
			// Quantities add up: 2 already in the cart plus an added 3 gives num 5.
			found.setNum(found.getNum() + proCar.getNum());
		} else {
			list.add(proCar);
		}
		// commit() writes synchronously, so a getList call right after this sees the change.
		preferences.edit().putString("car", MyGson.getInstance().toJson(list)).commit();
	}
}
