/*
 * Shows a centered loading dialog that reports itself as not cancelable and shows an optional
 * message. The message is either passed to the constructor and applied in setupView, or replaced
 * later through setLoadingMsg.
 */
package com.jalravel.module.webview.widget.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalravel.module.webview.R;

/**
 * 加载Dialog
 */
@SuppressLint("ValidFragment")
public class MyProgressDialog extends MyBaseDialog {
    private TextView loadMsg = null;
    private String mLoadingMsg = null;

    public MyProgressDialog() {
    }

    public MyProgressDialog(String loadMsg) {
        mLoadingMsg = loadMsg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
    }

    @Override
    public void setupView(View rootView, Bundle savedInstanceState) {
        loadMsg = rootView.findViewById(R.id.loading_message);
        // With no constructor message, the layout's own text is left in place.
        if (mLoadingMsg != null) {
            loadMsg.setText(mLoadingMsg);
        }

    }

    @Override
    public int getConvertViewId() {
        return R.layout.d_loading;
    }

    @Override
    public int getTheme() {
        return MYTHEME3;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public boolean cancelable() {
        return false;
    }

   /** 设置触发的消息 */
    public void setLoadingMsg(String message) {
        // Before setupView binds loadMsg the call is ignored, so an initial message must go
        // through the constructor instead.
        if (loadMsg != null) {
            loadMsg.setText(message);
        }
    }
}
