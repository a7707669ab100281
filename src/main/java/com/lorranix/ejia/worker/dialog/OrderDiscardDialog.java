/*
 * Bottom-anchored dialog in which a mechanic abandons an order. Two checkboxes act as a radio pair
 * that sets dealType to "ABANDON" or "HEAD_OFFICE_DEAL". The confirm text posts mechanicId,
 * orderId, dealType and the typed opinion to the abandon endpoint. On a successful reply it
 * dismisses itself, returns result code 2 to the host activity and finishes that activity. The
 * two-argument constructor also stores the order in the arguments, so onActivityCreated can
 * restore both the activity and the order after the system re-creates the fragment.
 */
package com.lorranix.ejia.worker.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ejia.worker.BaseActivity;
import com.lorranix.ejia.worker.R;
import com.lorranix.ejia.worker.bean.MsgModel;
import com.lorranix.ejia.worker.bean.OrderInfo;
import com.lorranix.ejia.worker.parser.MsgParser;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi") 
public class OrderDiscardDialog extends DialogFragment implements View.OnClickListener{
	private BaseActivity activity;
	private TextView quedingTxt;
	private OrderInfo info;
	private EditText reasonEdt;
	private CheckBox qiangdaCkb;
	private CheckBox paidaCkb;
	/**
	 * Defaults to "ABANDON", so confirming without touching either checkbox sends that deal type.
	 */
	private String type = "ABANDON";
	
	public OrderDiscardDialog(){
	}
	public OrderDiscardDialog(BaseActivity activity,OrderInfo info){
		this.activity = activity;
		this.info = info;
		Bundle args = new Bundle();
		args.putSerializable("info", info);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The window is adjusted here because onCreateDialog has already created the dialog by
		// this point.
		getDialog().getWindow().setGravity(Gravity.BOTTOM);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreateView(inflater, container, savedInstanceState);
		// The result of the super call is discarded, and the custom layout is returned instead.
		return inflater.inflate(R.layout.dialog_discard_order, container,false);
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setStyle(STYLE_NO_TITLE, 0);
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
		return super.onCreateDialog(savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (BaseActivity) getActivity();		//重建时由系统用空构造方法创建，从参数中恢复
		info = (OrderInfo) getArguments().getSerializable("info");
		initView();
	}
	/**
	 * Must run after onCreateView, because getView() returns the inflated layout only from that
	 * point on.
	 */
	private void initView() {
		quedingTxt = (TextView)getView().findViewById(R.id.queding_txt);
		reasonEdt = (EditText)getView().findViewById(R.id.reason_txt);
		qiangdaCkb = (CheckBox)getView().findViewById(R.id.qiangda_checkbox);
		paidaCkb = (CheckBox)getView().findViewById(R.id.paida_checkbox);
		
		quedingTxt.setOnClickListener(this);
		qiangdaCkb.setOnClickListener(this);
		paidaCkb.setOnClickListener(this);
	}
	private void cancleOrder(){
		Map<String, String> param = new HashMap<String, String>();
		// Requires a logged-in user: a null userInfo() would throw here before any request is
		// sent.
		param.put("mechanicId", activity.appContext.userInfo().getId());
		param.put("orderId",info.getId());
		param.put("dealType", type);
		// The opinion is sent exactly as typed, including an empty string.
		param.put("opinion", reasonEdt.getText().toString());
		activity.httpRequestData("http://203.0.113.10/mechanicOrderForPhoneAction!abandonOrder.action", param, new MsgParser(), new MapLoadingDialog("丢弃中"), new Handler(){
			public void handleMessage(Message msg) {
				MsgModel model = (MsgModel) msg.obj;
				// A null model shows nothing and leaves the dialog open.
				if(model != null){
					Toast.makeText(activity, model.getMsg(), Toast.LENGTH_LONG).show();
					// On a failed status the server message is shown and the dialog stays open, so
					// the user can change the input and confirm again.
					if(model.getStatus()){
						dismiss();
						// The activity is finished after the result is set, so whichever activity
						// started it receives result code 2 with an empty intent.
						activity.setResult(2, new Intent());
						activity.finish();
					}
				}
			};
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.queding_txt:
			cancleOrder();			
			break;
		// Tapping the checked box would toggle it off by default, so it is forced back to checked;
		// exactly one box stays checked.
		case R.id.qiangda_checkbox:
			paidaCkb.setChecked(false);
			qiangdaCkb.setChecked(true);
			type = "ABANDON";
			break;
		case R.id.paida_checkbox:
			qiangdaCkb.setChecked(false);
			paidaCkb.setChecked(true);
			type = "HEAD_OFFICE_DEAL";
			break;
		default:
			break;
		}
	}
}
