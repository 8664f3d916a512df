/*
 * Shows a centered confirm dialog whose message may be HTML and whose two buttons report to a
 * ConfirmInterface set by setConfirListener. setupView binds the views, wires the buttons and
 * renders the stored message. It then posts a resize that runs after layout, so the root height
 * can be measured and held at a 150dp minimum. The buttons never dismiss the dialog themselves;
 * that is left to the callback. Cancelling follows setCancelAble and is off by default.
 */
package com.jalravel.module.webview.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalravel.module.webview.R;
import com.jalravel.module.webview.utils.DensityUtil;

/**
 * 带确定和取消按钮的确认dialog
 */
@SuppressLint("ValidFragment") public class ConfirmDialog extends MyBaseDialog {

    private TextView agreeInfo = null;
    private View parentView;
    private TextView btnAgreementNegative;
    private TextView btnAgreementPositive;

    /**
     * Message given to the constructor; setupView renders it as HTML.
     */
    private String mLoadingMsg = null;

    private ConfirmInterface confirmInterface;// 设置回调接口
    private boolean cancelAble = false;// 设置是否能取消Dialog
    private Activity mActivity = null;

    public ConfirmDialog() {
    }

    /**
     * The activity is needed by setupView for dp conversion; setupView takes
     * the host activity, so a dialog that the system recreates with the empty constructor works too.
     */
    public ConfirmDialog(Activity activity, String loadMsg) {
        mActivity = activity;
        mLoadingMsg = loadMsg;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void setupData(Bundle savedInstanceState) {}

    @Override public void setupView(final View rootView, Bundle savedInstanceState) {
        mActivity = getActivity();
        parentView = rootView.findViewById(R.id.dialog_root);
        agreeInfo = rootView.findViewById(R.id.agree_info);
        btnAgreementNegative = rootView.findViewById(R.id.agreement_negative);
        btnAgreementPositive = rootView.findViewById(R.id.agreement_positive);
        btnAgreementNegative.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // With no listener set, a click does nothing and the dialog stays open.
                if (confirmInterface != null) {
                    confirmInterface.negative();
                }
            }
        });
        btnAgreementPositive.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (confirmInterface != null) {
                    confirmInterface.positive();
                }
            }
        });
        if (mLoadingMsg != null) {
            agreeInfo.setText(Html.fromHtml(mLoadingMsg));
        }
        // Posting defers the measurement until after layout; read earlier, the measured height
        // would still be 0 and every dialog would get the fixed minimum. For example, if dp2px
        // returns 300 px, a measured 240 px gives a fixed 300 px root, while 400 px gives
        // WRAP_CONTENT.
        parentView.post(new Runnable() {
            @Override public void run() {
                // 内容不足150dp时保持最小高度150dp
                int measuredHeight = parentView.getMeasuredHeight();
                int height = DensityUtil.dp2px(mActivity, 150.0F);
                if (measuredHeight >= height) {
                    height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
                setDialogSize(rootView, WindowManager.LayoutParams.MATCH_PARENT, height);
            }
        });
    }

    @Override public int getConvertViewId() {
        return R.layout.d_confirm;
    }

    @Override public int getTheme() {
        return MYTHEME3;
    }

    @Override public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override public boolean cancelable() {
        return cancelAble;
    }

    /** 设置触发的消息 */
    public void setLoadingMsg(String message) {
        // This only works after setupView has bound agreeInfo; earlier calls are dropped and leave
        // the constructor message unchanged. The text is set as plain text, not parsed as HTML.
        if (agreeInfo != null) {
            agreeInfo.setText(message);
        }
    }

    /**
     * 设置是否可以取消(也就是按返回键和点击界面是否可以取消Dialog)
     */
    public void setCancelAble(boolean cancelAble) {
        this.cancelAble = cancelAble;
    }

    /**
     * 设置Dialog的大小
     */
    private void setDialogSize(View v, int width, int height) {
        LinearLayout root = v.findViewById(R.id.dialog_root);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(width, height);
        // New LinearLayout params of the given size replace the root's existing ones, so any
        // margins or weight from the layout file are dropped.
        root.setLayoutParams(rootParams);
    }

    /**
     * 设置回调接口
     */
    public void setConfirListener(ConfirmInterface confirmInterface) {
        this.confirmInterface = confirmInterface;
    }

    public interface ConfirmInterface {
        /** 确定 */
        void positive();

        /** 取消 */
        void negative();
    }
}
