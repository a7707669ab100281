/*
 * Shows one order received as the "object" extra and lets the worker act on it: finish it by
 * submitting the customer's confirmation code, call the customer, open navigation to the address,
 * or discard it from the title bar. onCreate runs initView before initData because initView reads
 * the order and binds the views that initData fills. When the "activity" extra names
 * OrderFilledActivity, the screen is read-only: the action area and discard button are hidden and
 * the completion time is shown. A successful finish opens OrderSuccessActivity with request code
 * 1, and its return closes this screen with result 2.
 */
package com.lorranix.ejia.worker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ejia.worker.bean.MsgModel;
import com.lorranix.ejia.worker.bean.OrderInfo;
import com.lorranix.ejia.worker.dialog.MapLoadingDialog;
import com.lorranix.ejia.worker.dialog.OrderDiscardDialog;
import com.lorranix.ejia.worker.listener.OnTitleRightClickListener;
import com.lorranix.ejia.worker.parser.MsgParser;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class OrderDetailActivity extends BaseActivity implements OnTitleRightClickListener{

	private TextView wcshijianTxt,nichengTxt,dianhuaTxt,dizhiTxt,priceTxt,danjuleixingTxt,shijianTxt,fuwushichangTxt,miaoshuTxt;
	/**
	 * Order being shown; set only in initView and dereferenced by initData and every click path,
	 * so a missing extra would throw a NullPointerException at the first getter call.
	 */
	private OrderInfo info;
	private ImageView dianhua_img,dizhiImg;
	private Button pay_btn;
	private EditText yanzhengmaTxt;
	private RelativeLayout layoutBtn,wcshijianLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addContentView(R.layout.activity_order_detail);
		initView();
		initData();
	}
	
	private void initView(){
		// Must run before initData, which reads every field of this order.
		this.info=(OrderInfo)getIntent().getSerializableExtra("object");
		pay_btn=(Button)this.findViewById(R.id.payBtn);
		pay_btn.setOnClickListener(this);
		
		dianhua_img=(ImageView)this.findViewById(R.id.dianhua_img);
		dianhua_img.setOnClickListener(this);
		nichengTxt=(TextView)this.findViewById(R.id.nicheng_txt);
		dianhuaTxt=(TextView)this.findViewById(R.id.dianhua_txt);
		dizhiTxt=(TextView)this.findViewById(R.id.dizhi_txt);
		danjuleixingTxt=(TextView)this.findViewById(R.id.danjuleixing_txt);
		shijianTxt=(TextView)this.findViewById(R.id.shijian_txt);
		fuwushichangTxt=(TextView)this.findViewById(R.id.fuwushichang_txt);
		miaoshuTxt=(TextView)this.findViewById(R.id.miaoshu_txt);
		priceTxt=(TextView)this.findViewById(R.id.price_txt);
		wcshijianTxt=(TextView)this.findViewById(R.id.wcshijian_txt);
		yanzhengmaTxt=(EditText)this.findViewById(R.id.yanzhengma_txt);
		dizhiImg=(ImageView)this.findViewById(R.id.dizhi_img);
		layoutBtn=(RelativeLayout)this.findViewById(R.id.btn_layout);
		wcshijianLayout=(RelativeLayout)this.findViewById(R.id.wcshijian_layout);
		// The caller names itself by a class-name string; the null check comes first because the
		// extra is absent when the screen opens from elsewhere.
		if(getIntent().getStringExtra("activity")!=null&&getIntent().getStringExtra("activity").equals("com.lorranix.ejia.worker.OrderFilledActivity")){
			layoutBtn.setVisibility(View.GONE);
			setTitle("查看单据", true, "", null,false, "", null);
			wcshijianLayout.setVisibility(View.VISIBLE);
		}else{
			// Otherwise the title's right-hand button is labelled for discarding and routes to
			// onRightClick through this listener.
			setTitle("查看单据", true, "", null,true, "丢弃", this);
		}

		
	}
	
	
	private void initData(){
		nichengTxt.setText(info.getMember_name());
		dianhuaTxt.setText(info.getMember_phone());
		dizhiTxt.setText(info.getOrder_address());
		danjuleixingTxt.setText(info.getMaintenance_name());
		shijianTxt.setText(info.getSubscribe_time());
		fuwushichangTxt.setText(info.getService_duration());
		miaoshuTxt.setText(info.getMaintenance_memo());
		priceTxt.setText(info.getTotal_price());
		// The end time is only written when present, so unfinished orders keep the layout's
		// default text.
		if(info.getService_end_time()!=null){
			wcshijianTxt.setText(info.getService_end_time());
		}
		// The address icon is wired here, not in initView; onClick handles it either way.
		dizhiImg.setOnClickListener(this);
	}
	
	
	/**
	 * Posts mechanic id, order id and the typed code; the handler gets the parsed MsgModel,
	 * ignores a null model, shows the server message on failure, and on success opens the success
	 * screen carrying the order's total price.
	 */
	private void complete(){
		Map<String, String> param = new HashMap<String, String>();
		param.put("mechanicId", appContext.userInfo().getId());
		param.put("orderId", info.getId());
		param.put("serviceFinishCode", this.yanzhengmaTxt.getText().toString());
		httpRequestData("http://203.0.113.10/mechanicOrderForPhoneAction!finishOrder.action", param,
				new MsgParser(), new MapLoadingDialog("提交中"), new Handler() {
					@Override
					public void handleMessage(Message msg) {
						MsgModel model=(MsgModel)msg.obj;
						if(model!=null){
							if(model.getStatus()){
								Intent intent=new Intent();
								intent.setClass(OrderDetailActivity.this, OrderSuccessActivity.class);
								intent.putExtra("price", info.getTotal_price());
								// Request code 1 is what onActivityResult matches to close this
								// screen.
								startActivityForResult(intent,1);
							}else{
								Toast.makeText(OrderDetailActivity.this, model.getMsg(), Toast.LENGTH_LONG).show();
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so any return from the success screen ends this one with
		// result 2.
		if(1==requestCode){
			this.setResult(2, new Intent());
			finish();
		}
	}

	@Override
	public void onRightClick() {
		// The dialog receives the same order so it can discard it.
		new OrderDiscardDialog(this,info).show(this.getFragmentManager(), null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Result 2 is also set here, alongside the path in onActivityResult.
		this.setResult(2, new Intent());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.payBtn:
			// An empty code is rejected with a toast before any request is sent.
			if(yanzhengmaTxt.getText().toString()!=null&&!yanzhengmaTxt.getText().toString().equals("")){
				complete();
			}else{
				Toast.makeText(this, "请输入客户确认验证码", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.dianhua_img:
			if(info.getMember_phone()!=null&&!info.getMember_phone().equals("")){
				// ACTION_CALL dials at once rather than opening the dialer, which requires the
				// CALL_PHONE permission.
				Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+info.getMember_phone()));
				startActivity(intent);
			}
			break;
		case R.id.dizhi_img:
			// The navigation screen gets the same order under the same "object" key.
			startActivity(new Intent(this, NavigationActivity.class).putExtra("object", info));
		default:
			break;
		}
	}
}
