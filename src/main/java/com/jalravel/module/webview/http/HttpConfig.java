/*
 * Holds the headers sent with the module's page requests.
 */
package com.jalravel.module.webview.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面请求附带的请求头
 */
public class HttpConfig {

    /**
     * A single shared map returned as is, so a change by one caller affects every later request.
     */
    private static final Map<String, String> HEADERS = new HashMap<>();

    static {
        // Filled once when the class loads.
        HEADERS.put("Charset", "UTF-8");
    }

    public static Map<String, String> getHeaderMap() {
        return HEADERS;
    }
}
