/*
 * Opens an Activity with a string parameter map and reads that map back from the Intent. The map
 * travels as one serializable extra under KEY_DATA. startActivity writes it and getData returns
 * it, so the two must agree on that key.
 */
package com.jalravel.module.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动页面并传递参数：参数表放在 Intent 的附加数据中，由 getData 读回
 */
public class IntentUtil {

    /**
     * The one extra key that startActivity writes and getData reads.
     */
    private static final String KEY_DATA = "data";

    public static void startActivity(Context context, Class<? extends Activity> clazz, Map<String, String> data) {
        Intent intent = new Intent(context, clazz);
        // The map is copied into a HashMap, which is Serializable, so any Map type can be passed.
        // A null map makes the HashMap constructor throw NullPointerException.
        intent.putExtra(KEY_DATA, new HashMap<>(data));
        // 非 Activity 的 context 需要新任务栈才能启动页面
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The Activity starts asynchronously, so the receiving screen reads the map later through
        // getData.
        context.startActivity(intent);
    }

    /**
     * 读回 startActivity 传入的参数表；没有时返回 null
     */
    public static Object getData(Intent intent) {
        return intent.getSerializableExtra(KEY_DATA);
    }
}
