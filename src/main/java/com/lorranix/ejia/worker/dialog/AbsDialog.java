/*
 * Abstract DialogFragment base that gives subclasses a titleless, non-cancelable dialog in the
 * CustomDialog style and routes the back key to an overridable onBackPress. onCreateDialog fixes
 * the style and cancelability before the dialog exists, and onCreateView then configures the
 * dialog it has already built. isShowing reports false once the dialog has been dismissed or
 * cancelled.
 */
package com.lorranix.ejia.worker.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lorranix.ejia.worker.R;

@SuppressLint("NewApi")
public abstract class AbsDialog extends DialogFragment {

    /**
     * Only the first key event of a press has repeat count 0, so the auto-repeat events of a held
     * back key are ignored.
     */
    private static int REPEAT_COUNT = 0;

    /**
     * Starts true and is set to false by onDismiss or onCancel; nothing here sets it back to true.
     */
    private boolean isShow = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initDialog();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The second call replaces the first, so the CustomDialog theme is the one that applies.
        setStyle(STYLE_NO_TITLE, 0);
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
        // A non-cancelable dialog ignores back and outside touches by itself, so the key listener
        // below is the only route by which back closes it.
        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * getDialog() is non-null here only because onCreateDialog has already run before
     * onCreateView.
     */
    private void initDialog() {
        // 依赖onCreateView方法，
        // 必须是在显示dialog之后再设置
        // 1. 无title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 2. 监听返回键
        getDialog().setOnKeyListener(new OnBackPressListener());
    }

    /**
     * 仅当按返回键时，当前Dialog消失。<br>
     * 如果子类想屏蔽此功能，可以重写此方法并将其设为空。
     */
    public void onBackPress() {
        dismiss();
    }

    public boolean isShowing() {
        return isShow;
    }

    private class OnBackPressListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == REPEAT_COUNT) {
                onBackPress();
            }
            // Returning false leaves the event unconsumed, so the dialog's default key handling
            // still runs.
            return false;
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isShow = false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        isShow = false;
    }
}
