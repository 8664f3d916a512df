/*
 * Shows a bottom-anchored, full-width dialog offering pick-photo, take-photo and cancel buttons,
 * and forwards the two photo choices to a caller-supplied listener. setupView sizes the window and
 * wires all three buttons to one shared click handler. That handler dismisses the dialog and then
 * calls the matching listener method. A no-op listener stays in place until onCallBackListener
 * supplies another, so clicks before that only close the dialog.
 */
package com.jalravel.module.webview.widget.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalravel.module.webview.R;

/**
 * 选择修改头像对话框
 */
@SuppressLint("ValidFragment")
public class ChangeAvastarDialog extends MyBaseDialog {

    private Button btnPickPhoto;
    private Button btnTakePhoto;

    /**
     * Callbacks for the two photo choices; cancel has no callback of its own.
     */
    public interface OnButtonClickListener {
        public void onPickPhoto();

        public void onTakePhoto();
    }

    /**
     * Shared no-op default, so the click handler can call the listener without a null check when
     * none has been set.
     */
    private static OnButtonClickListener mDummyOnButtonClickListener = new OnButtonClickListener() {
        @Override
        public void onPickPhoto() {
        }

        @Override
        public void onTakePhoto() {
        }
    };
    private OnButtonClickListener mOnButtonClickListener = mDummyOnButtonClickListener;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void setupData(Bundle savedInstanceState) {}

    @Override public void setupView(View rootView, Bundle savedInstanceState) {
        // 宽度铺满，高度自适应
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Writing the attributes back to the window is what applies the new width and height.
        getDialog().getWindow().setAttributes(lp);

        btnPickPhoto = rootView.findViewById(R.id.btn_pick_photo);
        btnPickPhoto.setOnClickListener(mOnClickListener);
        btnTakePhoto = rootView.findViewById(R.id.btn_take_photo);
        btnTakePhoto.setOnClickListener(mOnClickListener);

        rootView.findViewById(R.id.btn_cancel).setOnClickListener(mOnClickListener);
    }

    private void setDialogSize(View rootView, int width, int height) {
        LinearLayout root = rootView.findViewById(R.id.dialog_root);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(width, height);
        root.setLayoutParams(rootParams);
    }

    /**
     * One handler serves all three buttons, told apart by view id; any other id does nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_take_photo) {
                // The dialog is dismissed before the listener runs, so the callback starts with
                // this dialog already closing.
                dismiss();
                mOnButtonClickListener.onTakePhoto();
            } else if (id == R.id.btn_pick_photo) {
                dismiss();
                mOnButtonClickListener.onPickPhoto();
            } else if (id == R.id.btn_cancel) {
                dismiss();
            }
        }
    };


    @Override public int getConvertViewId() {
        return R.layout.d_detail_avastar;
    }

    @Override public int getTheme() {
        return MYTHEME1;
    }

    @Override public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override public boolean cancelable() {
        return true;
    }

    /**
     * 设置回调监听
     */
    public void onCallBackListener(OnButtonClickListener onButtonClickListener) {
        // Replaces the no-op default; the new listener is used from the next click on.
        mOnButtonClickListener = onButtonClickListener;
    }
}
