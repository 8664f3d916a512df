package com.jalravel.module.webview.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalravel.module.webview.callback.WebViewCallback;
import com.jalravel.module.webview.event.BasicProtocol;
import com.jalravel.module.webview.event.EventProcessor;

/**
 * 模块的 WebView：WebViewClient 和 WebChromeClient 的事件都交给 WebViewCallback，
 * umsapp:// 链接不加载而交给 EventProcessor，页面的全屏视图（视频）由它显示和隐藏
 */
public class FlagWebView extends WebView {

    /**
     * Each client handler calls this directly, so it must be set before the first page loads.
     */
    private WebViewCallback webViewCallback;
    /**
     * Non-null only while a full-screen view is shown; the screen can check it to let the back key
     * close the video first.
     */
    private View customView;
    /**
     * The WebView's callback for the view being shown, told once that view has been removed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    public FlagWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both clients are set here, so replacing either one with setWebViewClient or
        // setWebChromeClient bypasses this class's routing.
        setWebViewClient(new FlagWebViewClient());
        setWebChromeClient(new FlagWebChromeClient());
    }

    public void setWebViewCallback(WebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    /** 正在显示的全屏视图，没有时为 null */
    public View getCustomView() {
        return customView;
    }

    /**
     * Safe to call repeatedly; without a shown view it does nothing.
     */
    public void hideCustomView() {
        if (customView == null) {
            return;
        }
        ((ViewGroup) customView.getParent()).removeView(customView);
        // Cleared before notifying the WebView, so a nested onHideCustomView from that call finds
        // nothing left to remove.
        customView = null;
        customViewCallback.onCustomViewHidden();
    }

    private class FlagWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // App links are swallowed by returning true, so the page stays where it is. The host's
            // context is passed as both lookup and target, so data replies can reach the hosting
            // screen.
            if (url.startsWith(BasicProtocol.SCHEME)) {
                EventProcessor.getInstance(getContext()).addAction(url, null, getContext());
                return true;
            }
            // false lets the WebView load every other URL itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            webViewCallback.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webViewCallback.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            webViewCallback.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            webViewCallback.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private class FlagWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            webViewCallback.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            webViewCallback.onReceivedTitle(view, title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return webViewCallback.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        /** Android 5.0 以下的 WebView 按名字调用它来选择文件 */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            webViewCallback.openFileChooser(valueCallback, acceptType, capture);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Both are stored first so hideCustomView can undo this and notify the WebView later.
            customView = view;
            customViewCallback = callback;
            ((ViewGroup) getRootView()).addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onHideCustomView() {
            // The page ending full screen goes through the same path as the screen's own back
            // handling.
            hideCustomView();
        }
    }
}
