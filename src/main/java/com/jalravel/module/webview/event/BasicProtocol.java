package com.jalravel.module.webview.event;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析 App 与页面之间的协议，如 umsapp://view/webview?url=...：
 * 类型（view 或 data）、目标（路径的其余部分）和 URL 解码后的参数
 */
public class BasicProtocol {

    /**
     * The prefix that FlagWebView and this parser both use to recognise App protocols.
     */
    public static final String SCHEME = "umsapp://";

    /**
     * Empty strings instead of null let callers compare with equals without null checks.
     */
    private String type = "";
    private String target = "";
    private final Map<String, String> params = new HashMap<>();

    public BasicProtocol(String protocol) {
        if (protocol == null || !protocol.startsWith(SCHEME)) {
            return;
        }
        String path = protocol.substring(SCHEME.length());
        // Only the first '?' starts the query, so a raw '?' inside a parameter value stays part of
        // that value.
        int query = path.indexOf('?');
        if (query >= 0) {
            // Values are split on '&' before decoding, so a value that needs an '&' must arrive
            // encoded as %26.
            for (String pair : path.substring(query + 1).split("&")) {
                int equals = pair.indexOf('=');
                // A pair with no '=' or an empty name, such as "flag" or "=x", is skipped. For
                // duplicate names, the last one wins.
                if (equals > 0) {
                    params.put(pair.substring(0, equals), decode(pair.substring(equals + 1)));
                }
            }
            // The query is removed before splitting the path, so the target never contains
            // parameters.
            path = path.substring(0, query);
        }
        int slash = path.indexOf('/');
        if (slash >= 0) {
            type = path.substring(0, slash);
            target = path.substring(slash + 1);
        }
    }

    /** 不是合法编码的值保持原样 */
    private static String decode(String value) {
        // URLDecoder also turns '+' into a space, so "a+b" becomes "a b".
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            // A malformed escape such as "100%" makes URLDecoder throw, and the raw text is kept
            // instead.
            return value;
        }
    }

    public String getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
