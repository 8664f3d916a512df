/*
 * Holds the WebView module's shared settings in one eagerly created instance, here only the header
 * theme colour.
 */
package com.jalravel.module.webview;

/**
 * WebView 模块的全局配置
 */
public class WebSDK {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final WebSDK INSTANCE = new WebSDK();

    /** 页面标题栏的主题色 */
    private final int themeColor = 0xFF1E88E5;

    public static WebSDK getInstance() {
        return INSTANCE;
    }

    public int getThemeColor() {
        return themeColor;
    }
}
