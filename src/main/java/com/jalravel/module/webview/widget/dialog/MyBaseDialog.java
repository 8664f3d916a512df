/*
 * Base class for the module's dialogs. onCreateDialog applies the subclass's gravity and cancel
 * rule to the window, and onCreateView inflates the subclass's layout. It then calls setupData
 * before setupView, so view code can rely on data prepared in setupData. The constants name two
 * styles subclasses can pass as the theme.
 */
package com.jalravel.module.webview.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jalravel.module.webview.R;

/**
 * 对话框基类：加载 getConvertViewId 的布局，依次调用 setupData 和 setupView；
 * 对话框使用 getTheme 的样式、displayWindowLocation 的位置，按 cancelable 决定能否取消
 */
public abstract class MyBaseDialog extends DialogFragment {

    /** 底部铺满宽度的对话框样式 */
    public static final int MYTHEME1 = R.style.MyDialogTheme1;
    /** 居中的对话框样式 */
    public static final int MYTHEME3 = R.style.MyDialogTheme3;

    /**
     * The layout resource inflated as the dialog's content.
     */
    public abstract int getConvertViewId();

    /**
     * Runs before setupView, with the same saved state.
     */
    public abstract void setupData(Bundle savedInstanceState);

    public abstract void setupView(View rootView, Bundle savedInstanceState);

    /** 对话框窗口的 Gravity */
    public abstract int displayWindowLocation();

    /** 返回键和点击外部能否取消对话框 */
    public abstract boolean cancelable();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Gravity takes Gravity constants, for example Gravity.BOTTOM for a sheet along the bottom
        // edge.
        dialog.getWindow().setGravity(displayWindowLocation());
        // Set on the fragment, so it also holds when the dialog is recreated after rotation.
        setCancelable(cancelable());
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment adds the returned view to the dialog
        // itself.
        View rootView = inflater.inflate(getConvertViewId(), container, false);
        setupData(savedInstanceState);
        setupView(rootView, savedInstanceState);
        return rootView;
    }
}
