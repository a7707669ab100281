/*
 * Collects free-text feedback and posts it with the signed-in member's id. The back label closes
 * the screen. The submit label checks the text, then sends it through httpRequestData with a
 * MsgParser and a loading dialog, and shows the returned message in a toast.
 */
package com.lorranix.ejia.worker;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ejia.worker.bean.MsgModel;
import com.lorranix.ejia.worker.dialog.MapLoadingDialog;
import com.lorranix.ejia.worker.parser.MsgParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：意见反馈 <br>
 */
@SuppressLint("HandlerLeak")
public class FeedbackActivity extends BaseActivity{

	private TextView backTxt, submitTxt;
	private EditText edit;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	private void initView() {
		backTxt = (TextView) findViewById(R.id.back_txt);
		submitTxt = (TextView) findViewById(R.id.submit_txt);
		edit = (EditText) findViewById(R.id.eidt);
		backTxt.setOnClickListener(this);
		submitTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_txt:
			finish();
			break;
		case R.id.submit_txt:
			// Empty text only raises a toast and sends nothing, while text made only of spaces
			// passes this check and is sent.
			if (edit.getText().toString() == null || edit.getText().toString().equals("")) {
				Toast.makeText(this, "请填写评论内容", Toast.LENGTH_LONG).show();
			} else {
				Map<String,String> param = new HashMap<>();
				// With no stored user the member id goes out as an empty string, and the request
				// is still made.
				param.put("memberId", appContext.userInfo()==null?"":appContext.userInfo().getId());
				param.put("content", edit.getText().toString());
				param.put("encoded", "utf-8");
				// 提交服务器
				httpRequestData("http://203.0.113.10/feedbackForPhoneAction!saveFeedback.action", param, new MsgParser(), new MapLoadingDialog("加载中"), new Handler(){
					public void handleMessage(Message msg) {
						MsgModel msgMode =(MsgModel) msg.obj;
						// A null result shows nothing, and the screen stays open after either
						// outcome, so the same text can be submitted again.
						if (msgMode != null) {
							Toast.makeText(FeedbackActivity.this, msgMode.getMsg(), Toast.LENGTH_LONG).show();
						}
					};
				});
			}
			break;

		default:
			break;
		}
	}

}
