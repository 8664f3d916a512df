/*
 * Base class for the module's screens. onCreate inflates the layout, registers with EventBus, then
 * calls initView and then initData. It also links one WebView to the page both ways: pages call
 * the Activity through JS_INTERFACE, and requestTOJs calls the page's requestFromApp. A file
 * picked for a page arrives in onActivityResult and goes to whichever chooser callback is pending.
 */
package com.jalravel.module.webview.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 页面基类：加载 getRootViewId 的布局，依次调用 initView 和 initData，并注册到 EventBus
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** 页面通过它调用 Activity 的 @JavascriptInterface 方法，如 window.android.reloadURL() */
    public static final String JS_INTERFACE = "android";

    /** 选择文件的请求码 */
    protected static final int REQUEST_FILE_CHOOSER = 32;

    /** 页面文件选择的回调，选择结果在 onActivityResult 中交给它们 */
    protected ValueCallback<Uri> fileChooserCallback;
    /**
     * Only one of the two callbacks is normally set, depending on which chooser entry point the
     * WebView used.
     */
    protected ValueCallback<Uri[]> fileChooserHighCallback;

    /**
     * Stays null until setWebView is called, and requestTOJs checks for that.
     */
    private WebView webView;

    public abstract int getRootViewId();

    public abstract void initView(View rootView, Bundle savedInstanceState);

    public abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent, so root layout params in the XML are not
        // applied before setContentView.
        View rootView = getLayoutInflater().inflate(getRootViewId(), null);
        setContentView(rootView);
        // Registering before initView and initData lets events posted during setup reach this
        // screen. EventBus rejects registering a class with no @Subscribe methods, so every
        // subclass needs at least one.
        EventBus.getDefault().register(this);
        initView(rootView, savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events from reaching a screen that is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void hideKeyBoard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so it works whichever view has focus.
        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 设置与页面交互的 WebView：开启 JavaScript，并把本 Activity 作为 JS_INTERFACE 加入页面
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void setWebView(WebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this Activity to page scripts as window.android, so its @JavascriptInterface
        // methods become callable from the page.
        webView.addJavascriptInterface(this, JS_INTERFACE);
    }

    /**
     * 向页面发送协议：执行页面的 requestFromApp(action, data)，data 为 JSON
     */
    public void requestTOJs(String action, Map data) {
        // Before setWebView is called, protocols to the page are silently dropped.
        if (webView != null) {
            webView.evaluateJavascript("requestFromApp(" + JSON.toJSONString(action) + "," + JSON.toJSONString(data) + ")", null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests are left to subclasses.
        if (requestCode != REQUEST_FILE_CHOOSER) {
            return;
        }
        // 取消选择时回调 null
        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
        if (fileChooserHighCallback != null) {
            // The newer callback takes an array, so one picked Uri is wrapped as a one-element
            // array and null is passed through unchanged.
            fileChooserHighCallback.onReceiveValue(result == null ? null : new Uri[]{result});
            // Clearing the callback ensures each one is answered once, so a later unrelated result
            // cannot reach an old callback.
            fileChooserHighCallback = null;
        }
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(result);
            fileChooserCallback = null;
        }
    }
}
