/*
 * Receives FlagWebView's page events in one place. These are the load progress, title, resource
 * and error events of WebViewClient and WebChromeClient, plus both file-chooser entry points,
 * whose picked result the implementer must later pass to the given callback.
 */
package com.jalravel.module.webview.callback;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * FlagWebView 把 WebViewClient 和 WebChromeClient 的事件交给它
 */
public interface WebViewCallback {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onProgressChanged(WebView view, int newProgress);

    void onReceivedTitle(WebView view, String title);

    void onPageFinished(WebView view, String url);

    void onLoadResource(WebView view, String url);

    /**
     * Uses the older error signature, with an integer WebViewClient error code and the URL that
     * failed.
     */
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    /** Android 5.0 及以上的文件选择 */
    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    /** Android 5.0 以下的文件选择 */
    void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);
}
