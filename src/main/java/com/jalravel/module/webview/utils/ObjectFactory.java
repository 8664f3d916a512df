/*
 * Creates empty collections with inferred type parameters.
 */
package com.jalravel.module.webview.utils;

import java.util.HashMap;

/**
 * 创建常用对象
 */
public class ObjectFactory {

    /**
     * A new mutable map on each call, never shared.
     */
    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }
}
