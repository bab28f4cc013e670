/*
 * Collects the delivery contact for an order (name, phone, four address parts and a remark) and
 * prefills it from the last saved entry. onCreate binds the views through init, then reads a JSON
 * string array from the "order_address" preferences and fills the six fields by position. On
 * submit, check must pass. The six values are then saved back in that same fixed order. Name,
 * phone, the joined address and the remark go back to the caller with result code 1212, and the
 * activity finishes. The remark is never saved, so it starts empty each time.
 */
package com.rs.bsx.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rs.bsx.net.MyGson;
import com.aldedex.zsbz.saw.R;

public class OrderAddressActivity extends BaseActivity {
	private static final String TAG = "OrderAddressActivity";
    private EditText s_name;
    private EditText s_tel;
    private EditText s_address1;
    private EditText s_address2;
    private EditText s_address3;
    private EditText s_address4;
    private EditText s_remark;
    private Button addressSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_address);
		// init has to run before the prefill below, because it assigns the EditText fields that
		// the prefill writes into.
		init();

        preferences = getSharedPreferences("order_address",
                MODE_PRIVATE);
        //获取地址
        String response = preferences.getString("order_address", null);
        // A null value means nothing has been saved yet, and the fields stay empty. Indexes 0 to 5
        // follow the order of the array built on submit: name, phone, then address parts 1 to 4.
        if(response != null){
            String[] arr_address = MyGson.getInstance().fromJson(response,
                    String[].class);
            s_name.setText(arr_address[0]);
            s_tel.setText(arr_address[1]);
            s_address1.setText(arr_address[2]);
            s_address2.setText(arr_address[3]);
            s_address3.setText(arr_address[4]);
            s_address4.setText(arr_address[5]);
        }
	}

	@Override
	protected void init() {
		initRight();
		mainTitle.setText("地址");
        findViewById(R.id.titleiii).setVisibility(View.GONE);

		s_name=(EditText)findViewById(R.id.s_name);
		s_tel=(EditText)findViewById(R.id.s_tel);
		s_address1=(EditText)findViewById(R.id.s_address1);
		s_address2=(EditText)findViewById(R.id.s_address2);
		s_address3=(EditText)findViewById(R.id.s_address3);
		s_address4=(EditText)findViewById(R.id.s_address4);

		s_remark=(EditText)findViewById(R.id.s_remark);

		// Each of the six required fields re-runs check when it loses focus, so the required-field
		// message can appear while the user moves between fields. The remark gets no listener
		// because it is optional.
		s_name.setOnFocusChangeListener(new EditListener());
		s_tel.setOnFocusChangeListener(new EditListener());
		s_address1.setOnFocusChangeListener(new EditListener());
		s_address2.setOnFocusChangeListener(new EditListener());
		s_address3.setOnFocusChangeListener(new EditListener());
		s_address4.setOnFocusChangeListener(new EditListener());

		addressSubmit = (Button) findViewById(R.id.address_submit);
		addressSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (check()) {
                	
                	//保存数据
                	String[] arr_address = {s_name.getText().toString(),s_tel.getText().toString(),s_address1.getText().toString(),s_address2.getText().toString(),
                			s_address3.getText().toString(),s_address4.getText().toString()};
                	
                    // The result is a JSON array of six strings in the order above, which is the
                    // format onCreate parses.
                    String json = MyGson.getInstance().toJson(arr_address);

                    preferences = getSharedPreferences("order_address",
                            MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // The remove and the put go into one editor, and commit writes them
                    // synchronously before the result is returned.
                    editor.remove("order_address");
                    editor.putString("order_address", json);
                    editor.commit();
                    
                    //返回地址
                    String address= s_address1.getText().toString() + s_address2.getText().toString()+
                    		s_address3.getText().toString()+s_address4.getText().toString();
                    
                    Intent intent=new Intent();

                    intent.putExtra("s_name", s_name.getText().toString());
                    intent.putExtra("s_tel", s_tel.getText().toString());
                    intent.putExtra("s_address", address);
                    intent.putExtra("s_remark", s_remark.getText().toString());
                    // The caller has to match result code 1212, which is not RESULT_OK.
                    setResult(1212,intent);
                    
                    finish();
                }
            }
        });
	}
	
	/**
	 * Trims each required field, so input made only of whitespace counts as empty. Returns true
	 * only when all six are non-empty; otherwise it shows the required-field message and returns
	 * false. The remark is not checked.
	 */
	public boolean check() {
        if (s_name.getText().toString().trim().length() > 0
        		&&s_tel.getText().toString().trim().length() > 0
        		&&s_address1.getText().toString().trim().length() > 0
        		&&s_address2.getText().toString().trim().length() > 0
        		&&s_address3.getText().toString().trim().length() > 0
        		&&s_address4.getText().toString().trim().length() > 0) {
            return true;
        } else {
            show("必填项不能为空-=！");
            return false;
        }
    }
	/**
	 * Runs the same validation as submit whenever a field loses focus; the result is ignored here,
	 * so only the message is shown.
	 */
	class EditListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                check();
            }
        }
    }

}
