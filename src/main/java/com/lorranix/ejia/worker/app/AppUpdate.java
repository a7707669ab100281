/*
 * Checks the server for a newer app build and offers to download it. updateBrowser either prompts
 * at once for a given URL or fetches version info first. The fetched appUpdateNum is compared with
 * the current version number from AppUtils, and the prompt appears only when it is larger.
 * Confirming opens the URL in the system browser through ACTION_VIEW. It also loads the URL in a
 * detached WebView, which hands any download to onDownloadStart, and that method opens a viewer
 * intent again.
 */
package com.lorranix.ejia.worker.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.lorranix.ejia.worker.BaseActivity;
import com.lorranix.ejia.worker.bean.UpdateEditionModel;
import com.lorranix.ejia.worker.parser.UpdateEditionParser;

public class AppUpdate implements DownloadListener {

    /**
     * This activity is also the Context for the dialog, the WebView, toasts and intents, and it
     * makes the version request.
     */
    private BaseActivity context;

    public AppUpdate(BaseActivity context) {
        this.context = context;
    }

    /**
     * The way argument selects what happens after the fetch. Only "Browser" leads to a prompt.
     */
    private void appVersion(final String way) {
        context.httpRequestData("http://203.0.113.1/appVersionForPhoneAction!showEJiaWorkerAppVersion.action", null, new UpdateEditionParser(), null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                UpdateEditionModel model = (UpdateEditionModel) msg.obj;
                parserData(model, way);
            }
        });
    }

    public AppUpdate updateBrowser(String url) {
        // A non-empty URL skips the version check and prompts immediately. A null or empty URL
        // fetches version info from the server first.
        if (url != null && !url.equals("")) {
            upDataDialog(url);
        } else {
            appVersion("Browser");
        }
        // Returns itself so calls can be chained.
        return this;
    }

    private void parserData(UpdateEditionModel model, String way) {
        // A null model is ignored without any message.
        if (model != null) {
            int versionCurrent = AppUtils.getCurrentVersion(context);
            String appVersion = model.getAppVersion();
            String appUpdateNum = model.getAppUpdateNum();
            String url = model.getUrl();

            // The version, update number and URL must each be non-null, non-empty and not the
            // literal text "null"; otherwise a parse-error toast is shown.
            if (appVersion != null && !appVersion.equals("") && !appVersion.equals("null") && appUpdateNum != null && !appUpdateNum.equals("") &&
                    !appUpdateNum.equals("null") && url != null && !url.equals("") && !url.equals("null")) {
                // parseInt throws if appUpdateNum is not a plain integer. For example, with a
                // current version of 5, "6" prompts while "5" or "4" shows the already-latest
                // toast.
                if (versionCurrent < Integer.parseInt(appUpdateNum)) {
                    if (way.equals("Browser")) {
                        upDataDialog(url);
                    }
                } else {
                    Toast.makeText(context, "当前已是最新版本!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "数据解析错误!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void upDataDialog(final String url) {
        new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("是否立即下载最新版本!").setPositiveButton("确定", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The WebView is never added to a layout. Its only job is to pass a
                        // download, if the URL starts one, to onDownloadStart.
                        WebView wv = new WebView(context);
                        WebSettings webSettings = wv.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        wv.requestFocus();
                        wv.setDownloadListener(AppUpdate.this);
                        wv.loadUrl(url);
                        //打开浏览器
                        Uri uri = Uri.parse(url);
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(viewIntent);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", null).create().show();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Log.i("tag", "url=" + url);
        Log.i("tag", "userAgent=" + userAgent);
        Log.i("tag", "contentDisposition=" + contentDisposition);
        Log.i("tag", "mimetype=" + mimetype);
        Log.i("tag", "contentLength=" + contentLength);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

}
