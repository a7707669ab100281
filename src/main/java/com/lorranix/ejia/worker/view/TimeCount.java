/*
 * A countdown that disables its TextView and shows the remaining whole seconds on every tick, then
 * puts back the original text and enables the view again when it ends.
 */
package com.lorranix.ejia.worker.view;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码倒计时：计时中按钮不可点击并显示剩余秒数，结束后恢复
 */
public class TimeCount extends CountDownTimer {

	private TextView textView;
	private CharSequence text;

	public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
		// The original text is captured here, so setTextView must be called before the timer
		// starts ticking. Otherwise a null view fails on the first tick.
		this.text = textView.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		textView.setEnabled(false);
		// Integer division rounds down, so 59999 ms remaining is shown as "59秒".
		textView.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		textView.setText(text);
		textView.setEnabled(true);
	}
}
