/*
 * Base activity for the app's screens: a shared title bar, a content area that subclasses fill,
 * and helpers that queue HTTP requests. onCreate builds the frame and registers the activity with
 * AppManager, and onDestroy removes it again. Subclasses call super.onCreate first, then
 * addContentView and changeTitle or setTitle. Title clicks go through the left and right
 * listeners, and a null listener means finish(). Network results never return to the caller
 * directly; a worker from the shared ThreadPoolManager posts the parsed object to the supplied
 * Handler, whose msg.obj subclasses cast to the parser's type.
 */
package com.lorranix.ejia.worker;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorranix.ejia.worker.app.AppContext;
import com.lorranix.ejia.worker.app.AppManager;
import com.lorranix.ejia.worker.listener.OnTitleLeftClickListener;
import com.lorranix.ejia.worker.listener.OnTitleRightClickListener;
import com.lorranix.ejia.worker.parser.ResponseParser;
import com.lorranix.ejia.worker.thrend.HttpTask;
import com.lorranix.ejia.worker.thrend.ThreadPoolManager;

import java.io.File;
import java.util.Map;

public class BaseActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private LayoutInflater inflater;

	public AppContext appContext;
	public AppManager appManager;

	private ThreadPoolManager threadPoolManager;
	private RelativeLayout titleLayout;
	private TextView backTxt, goTxt;
	private TextView titleTxt;

	private LinearLayout baseLayout;
	private FrameLayout layout;

	private OnTitleLeftClickListener leftListener = null;
	private OnTitleRightClickListener rightListener = null;

	/**
	 * Copied from AppContext once in initData, so it does not follow later login changes; the
	 * isLogin() method checks the current user instead.
	 */
	public boolean isLogin = false;

	/**
	 * 执行父类初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base);
		// initView must run before initData, because initData reads the appContext that initView
		// assigns.
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		appContext = (AppContext) getApplication();
		appManager = AppManager.getAppManager();
		threadPoolManager = ThreadPoolManager.getInstance();
		inflater = LayoutInflater.from(this);
		baseLayout = (LinearLayout) findViewById(R.id.base_layout);
		layout = (FrameLayout) findViewById(R.id.layout);

		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		backTxt = (TextView) findViewById(R.id.back_txt);
		goTxt = (TextView) findViewById(R.id.go_txt);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		backTxt.setOnClickListener(this);
		goTxt.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		isLogin = appContext.getLogin();
		appManager.addActivity(this);
	}

	/**
	 * 向视图中添加控件
	 * 
	 * @param id
	 */
	public void addContentView(int id) {
		// With a null parent the root view's layout_ attributes are ignored. Each call appends
		// another view to baseLayout after its existing children.
		View view = inflater.inflate(id, null);
		baseLayout.addView(view);
	}

	/**
	 * 隐藏标题栏
	 * 
	 * @param type
	 */
	public void hideTitle(boolean type) {
		if (type) {
			titleLayout.setVisibility(View.GONE);
		} else {
			titleLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 使用其他标题栏
	 * 
	 * @param view
	 */
	public void addTitle(View view) {
		// The built-in bar is hidden and the custom view goes into the separate FrameLayout, so
		// removeTitle clears only that frame; call hideTitle(false) to show the built-in bar
		// again.
		titleLayout.setVisibility(View.GONE);
		layout.addView(view);
	}

	/**
	 * 移除自定义标题栏
	 */
	public void removeTitle() {
		layout.removeAllViews();
	}

	/**
	 * 修改标题栏内容
	 * 
	 * @param title
	 * @param left
	 * @param listener
	 */
	public void changeTitle(String title, boolean left,
			OnTitleLeftClickListener listener) {
		titleTxt.setText(title);
		// Replaces any earlier left listener, so passing null makes the back button finish the
		// activity again. The right button and its listener are left as they were.
		leftListener = listener;
		if (left) {
			backTxt.setVisibility(View.VISIBLE);
		} else {
			backTxt.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题栏
	 * 
	 * @param title
	 * @param left
	 * @param leftName
	 * @param leftListener
	 * @param right
	 * @param rightName
	 * @param rightListener
	 */
	public void setTitle(String title, boolean left, String leftName,
			OnTitleLeftClickListener leftListener, boolean right,
			String rightName, OnTitleRightClickListener rightListener) {
		titleTxt.setText(title);
		this.leftListener = leftListener;
		this.rightListener = rightListener;
		if (left) {
			backTxt.setText(leftName);
			backTxt.setVisibility(View.VISIBLE);
		} else {
			backTxt.setVisibility(View.GONE);
		}
		if (right) {
			goTxt.setText(rightName);
			goTxt.setVisibility(View.VISIBLE);
		} else {
			goTxt.setVisibility(View.GONE);
		}
	}

	/**
	 * 验证是否登录
	 * 
	 * @return
	 */
	public boolean isLogin() {
		boolean b = true;
		if (appContext.userInfo() == null) {
			b = false;
			// Opens the login screen with request code 3 and returns false, so the caller should
			// stop and handle the login outcome in onActivityResult.
			startActivityForResult(new Intent(this, LoginActivity.class), 3);
		}
		return b;
	}

	/**
	 * HTTP POST请求 并解析数据 结果通过handler返回
	 * 
	 * @param urlStr
	 *            地址
	 * @param params
	 *            参数
	 * @param parser
	 *            解析类
	 * @param dialog
	 *            对话框
	 * @param handler
	 *            消息处理类
	 */
	public <T> void httpRequestData(String urlStr, Map<String, String> params,
			ResponseParser<T> parser, DialogFragment dialog, Handler handler) {
		// Queued in "post" mode with this activity as owner. The dialog is handed to the task, and
		// the parsed result arrives later on the handler.
		threadPoolManager.addTask(new HttpTask<T>(urlStr, params, "post",
				handler, this, parser, dialog), this);
	}

	/**
	 * 上传文件
	 * 
	 * @param urlStr
	 *            地址
	 * @param params
	 *            表单参数，可为null
	 * @param filePath
	 *            文件路径
	 * @param parser
	 *            解析类
	 * @param dialog
	 *            对话框
	 * @param handler
	 *            消息处理类
	 */
	public <T> void httpRequestFile(String urlStr, Map<String, String> params,
			Map<String, File> filePath, ResponseParser<T> parser,
			DialogFragment dialog, Handler handler) {
		// Same flow as httpRequestData, but in "postFile" mode, with the map of form field names
		// to files also passed to the task.
		threadPoolManager.addTask(new HttpTask<T>(urlStr, params, "postFile",
				handler, this, filePath, parser, dialog), this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the addActivity call made in initData.
		appManager.finishActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_txt:
			if (leftListener != null) {
				leftListener.onLeftClick();
			} else {
				finish();
			}
			break;
		case R.id.go_txt:
			if (rightListener != null) {
				rightListener.onRightClick();
			} else {
				// With no right listener, the right button closes the screen, just as the back
				// button does.
				finish();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
