package com.jalravel.module.webview.event;

import android.content.Context;

import com.jalravel.module.webview.activity.BaseActivity;
import com.jalravel.module.webview.event.action.ActionViewSetting;
import com.jalravel.module.webview.utils.ObjectFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 处理 umsapp:// 协议：umsapp://view/setting 以 ActionViewSetting 发到 EventBus，
 * umsapp://data/... 经 requestTOJs 发给页面
 */
public class EventProcessor {

    /**
     * Stateless, so one shared instance serves every screen.
     */
    private static final EventProcessor INSTANCE = new EventProcessor();

    /**
     * Returns the same instance whatever context is given.
     */
    public static EventProcessor getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * @param action  协议
     * @param params  协议之外的参数，可为 null
     * @param context 页面所在的 Activity
     */
    public void addAction(String action, Map<String, String> params, Context context) {
        BasicProtocol protocol = new BasicProtocol(action);
        // A fresh map for each call, so events never share parameter maps.
        Map<String, String> data = ObjectFactory.newHashMap();
        data.putAll(protocol.getParams());
        if (params != null) {
            // Caller parameters are added after the link's, so they replace link parameters with
            // the same name.
            data.putAll(params);
        }
        // Only this exact type and target is handled as a header setting; other view targets do
        // nothing.
        if ("view".equals(protocol.getType()) && "setting".equals(protocol.getTarget())) {
            // Delivered to every registered EventBus subscriber for ActionViewSetting, not only to
            // the calling screen.
            EventBus.getDefault().post(new ActionViewSetting(data));
        } else if ("data".equals(protocol.getType()) && context instanceof BaseActivity) {
            ((BaseActivity) context).requestTOJs(action, data);
        }
    }
}
