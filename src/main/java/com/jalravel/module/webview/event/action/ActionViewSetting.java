package com.jalravel.module.webview.event.action;

import java.util.Map;

/**
 * 页面通过 umsapp://view/setting 请求设置标题栏，经 EventBus 发给页面所在的 Activity
 */
public class ActionViewSetting {

    /**
     * The merged parameter map from EventProcessor, kept as given and not copied.
     */
    private final Map<String, String> configData;

    public ActionViewSetting(Map<String, String> configData) {
        this.configData = configData;
    }

    public Map<String, String> getConfigData() {
        return configData;
    }
}
