package com.jalravel.module.webview.http;

/**
 * 网络任务：由 HttpController 在后台线程执行，结果通过这些方法交给界面
 */
public abstract class BaseUserTask {

    /** 交给 HttpController 执行 */
    public abstract void execute();

    /** 立即通知界面 */
    public abstract void notifyUIObject(int what, Object obj);

    /** 延迟通知界面 */
    public abstract void notifyUIObjectDelay(int what, Object obj);

    /** 返回请求结果 */
    protected abstract void onReturnData(Object data);

    /** 缓存并返回请求结果 */
    protected abstract void onSaveCacheAndReturnData(Object data);

    /** 执行前检查缓存，有缓存时返回 true */
    protected abstract boolean onPreExecuteCheckCache();

    /** 更新缓存 */
    protected abstract void onUpdateCache(Object data);

    /** 请求失败 */
    protected abstract void exceptionHandle(String exceptionName, Exception exception);
}
