/*
 * Registration screen for a joining technician. The user enters a phone number and requests an SMS
 * code, then submits the number and code together. A successful server check opens
 * PersonalActivity with the phone number and closes this screen. Taps on all four interactive
 * views go through the one onClick switch, which checks for empty input before any request is
 * sent. Server replies come back as MsgModel objects in Handler callbacks, and a null model is
 * reported as a system error.
 */
package com.lorranix.ejia.worker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranix.ejia.worker.bean.MsgModel;
import com.lorranix.ejia.worker.dialog.MapLoadingDialog;
import com.lorranix.ejia.worker.parser.MsgParser;
import com.lorranix.ejia.worker.view.TimeCount;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册界面
 */
@SuppressLint("ResourceAsColor")
public class RegisteredActivity extends BaseActivity {

    /**
     * Submit button. Whether it accepts taps follows the agreement checkbox, as handled in the
     * agreeChBox case of onClick.
     */
    private Button loginBtn;
    //手机号输入框
    private EditText phoneNumber;

    //验证码输入框
    private EditText captchas;
    /**
     * Serves both as the tappable "get code" label and as the view that TimeCount writes its
     * countdown into.
     */
    private TextView getCaptchas;
    private TextView textAgreement;
    private CheckBox agreeChBox;
    /**
     * A single countdown is created in initView and reused on every code request.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.addContentView(R.layout.fragment_registered);
        initView();
    }

    private void initView() {
        changeTitle("技师加盟", false, null);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        phoneNumber = (EditText) findViewById(R.id.phoneNumber);
        captchas = (EditText) findViewById(R.id.captchas);
        getCaptchas = (TextView) findViewById(R.id.getCaptchas);
        textAgreement = (TextView) findViewById(R.id.textAgreement);
        agreeChBox = (CheckBox) findViewById(R.id.agreeChBox);
        // A total of 60000 ms stepped every 1000 ms gives a 60-second wait with one update per
        // second.
        time = new TimeCount(60000, 1000);//(需要倒计时的时间,每隔多少时间更新一次时间)
        // The activity itself listens to these four views, and onClick tells them apart by view
        // id.
        loginBtn.setOnClickListener(this);
        getCaptchas.setOnClickListener(this);
        agreeChBox.setOnClickListener(this);
        textAgreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class's onClick runs first for every click. The switch below handles only this
        // screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            //注册
            case R.id.loginBtn:
                // Both fields must be non-empty. Text is not trimmed, so input made only of spaces
                // passes this check and goes to the server.
                if (!"".equals(phoneNumber.getText().toString()) && !"".equals(captchas.getText().toString())) {
                    //跳转到个人信息界面
                    validateCaptchaCode();
                } else {
                    Toast.makeText(this, "请输入手机号或验证码", Toast.LENGTH_LONG).show();
                }
                break;
            //获取验证码
            case R.id.getCaptchas:
                // The label is bound to the timer before start so every tick updates it. The
                // countdown starts before the request is sent, so it runs whatever the reply turns
                // out to be.
                if (!"".equals(phoneNumber.getText().toString())) {
                    time.setTextView(getCaptchas);
                    time.start();
                    getCaptchas();
                } else {
                    Toast.makeText(RegisteredActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                }

                break;
            //同意合作协议
            case R.id.textAgreement:
                Intent intent = new Intent();
                intent.setClass(RegisteredActivity.this, AppointmentActivity.class);
                startActivity(intent);
                break;
            //同意合作协议复选框按钮
            case R.id.agreeChBox:
                // The checkbox has already toggled when this runs. Checking it makes submit
                // clickable, and unchecking it stops submit from taking taps.
                if (agreeChBox.isChecked()) {
                    loginBtn.setClickable(true);
                } else {
                    loginBtn.setClickable(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获得验证码
     */
    private void getCaptchas() {
        String url = "http://203.0.113.1/memberForPhoneAction!getCaptcha.action";
        Map<String, String> param = new HashMap<String, String>();
        param.put("phone", phoneNumber.getText().toString());
        // Marks this code request as one for registration.
        param.put("smsType", "REGISTER");
        // No loading dialog is passed here, unlike the validation request, so the code request
        // runs without a blocking indicator.
        httpRequestData(url, param, new MsgParser(), null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj carries what MsgParser produced. With a model present, the server's own
                // message is shown on both status outcomes.
                MsgModel model = (MsgModel) msg.obj;
                if (model != null) {
                    if (model.getStatus()) {
                        Toast.makeText(RegisteredActivity.this, model.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(RegisteredActivity.this, model.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(RegisteredActivity.this, "系统异常", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 校验验证码
     */
    private void validateCaptchaCode() {
        String url = "http://203.0.113.1/memberForPhoneAction!validateCaptchaCode.action";
        Map<String, String> param = new HashMap<String, String>();
        param.put("phone", phoneNumber.getText().toString());
        param.put("captchaCode", captchas.getText().toString());
        // A loading dialog is shown during verification, while the code request has none.
        httpRequestData(url, param, new MsgParser(), new MapLoadingDialog("验证中，请稍后！"), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                MsgModel model = (MsgModel) msg.obj;
                if (model != null) {
                    // On success the phone number goes to PersonalActivity under the key "phone".
                    // finish() removes this screen, so pressing back does not return to
                    // registration.
                    if (model.getStatus()) {
                        Toast.makeText(RegisteredActivity.this, model.getMsg(), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", phoneNumber.getText().toString());
                        intent.putExtras(bundle);
                        intent.setClass(RegisteredActivity.this, PersonalActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(RegisteredActivity.this, model.getMsg(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(RegisteredActivity.this, "系统异常", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
