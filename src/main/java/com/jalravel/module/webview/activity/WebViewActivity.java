package com.jalravel.module.webview.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalravel.module.webview.IntentUtil;
import com.jalravel.module.webview.R;
import com.jalravel.module.webview.WebSDK;
import com.jalravel.module.webview.callback.WebViewCallback;
import com.jalravel.module.webview.event.BasicProtocol;
import com.jalravel.module.webview.event.EventProcessor;
import com.jalravel.module.webview.event.action.ActionViewSetting;
import com.jalravel.module.webview.http.HttpConfig;
import com.jalravel.module.webview.http.NetworkUtil;
import com.jalravel.module.webview.utils.MapUtil;
import com.jalravel.module.webview.utils.ObjectFactory;
import com.jalravel.module.webview.widget.FlagWebView;

import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.Subscribe;

public class WebViewActivity extends BaseActivity {

    private static final String TAG = "WebViewActivity";

    /**
     * Titles received from loaded pages, most recent on top; pushed in onReceivedTitle and popped
     * in webviewGoBack so the header can show the previous page's title after going back.
     */
    private Stack<String> titleStack;
    private List<Map<String, Object>> menuItems;
    private TextView exitLayout, workbenchDetailTitle,popConfigTxt ;
    private RelativeLayout relativeLayout, topLayout;
    private FlagWebView mWebView;
    private Context mContext;
    private ImageView titleMore , popConfigBtn;
    /**
     * URL that was showing when a load error occurred; reloadURL loads it again from the error
     * page.
     */
    private String loadUrl;
    private String pageUrl;
    // 本地错误页面的url
    private String localFailPath = "file:///android_asset/web_delay.html";
    /**
     * protocolTarget stays null when the activity was opened from intent data instead of a
     * parameter map, which makes requestData send nothing; viewString holds the normalized
     * protocol string.
     */
    private String protocolTarget, viewString;
    /**
     * Protocol query parameters merged with the launch parameters, passed to EventProcessor after
     * each page load.
     */
    private Map<String, String> protocolParam;
    private Map<String, String> item;
    /**
     * Key in the intent-data JSON whose value is itself a JSON string carrying the page url.
     */
    private final static String KEY_EXTRAS = "n_extras";
    /**
     * Shared listener for the title bar: back goes through webviewGoBack, the exit text closes the
     * screen at once, and the remaining ids are consumed without action.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            //返回按钮点击
            if (id == R.id.title_back) {
                webviewGoBack();
                return;
                //更多节点点击
            } else if (id == R.id.title_more) {
                return;
                //退出按钮点击
            } else if (id == R.id.exit_text) {
                // Unlike the back button, exit ignores WebView history and closes the activity
                // after hiding the keyboard.
                hideKeyBoard();
                finish();
                return;
            } else if (id == R.id.pop_btn_config) {
                return;
            } else if (id == R.id.pop_btn_text) {
                return;
            } else {
                return;
            }
        }
    };


    /**
     * 启动该WebViewActivity
     *
     * @param activity
     * @param data     从协议中解析出来的各个参数
     */
    public static void start(Context activity, Map<String, String> data) {
        // The map is packed into the intent by IntentUtil and read back in initData through
        // IntentUtil.getData.
        IntentUtil.startActivity(activity, WebViewActivity.class, data);
    }

    /**
     * Binds header views and wires the shared click listener; initData uses topLayout and
     * workbenchDetailTitle found here, so it must run afterwards.
     */
    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        mContext = this;
        //初始化新页面标题返回栈
        titleStack = new Stack<>();
        //title名称
        workbenchDetailTitle = findViewById(R.id.workbench_detail_title);
        //WebView
        mWebView = findViewById(R.id.webView);
        //WebView父容器
        relativeLayout = findViewById(R.id.relativeLayout);
        //titile submenu 父控件
        topLayout = findViewById(R.id.top_layout);
        // Header background takes the theme color configured on the WebSDK singleton.
        topLayout.setBackgroundColor(WebSDK.getInstance().getThemeColor());
        //退出文本
        exitLayout = findViewById(R.id.exit_text);
        exitLayout.setOnClickListener(onClickListener);
        //title按钮图标
        popConfigBtn = findViewById(R.id.pop_btn_config);
        popConfigBtn.setOnClickListener(onClickListener);
        //title按钮文本
        popConfigTxt = findViewById(R.id.pop_btn_text);
        popConfigTxt.setOnClickListener(onClickListener);
        //返回按钮
        findViewById(R.id.title_back).setOnClickListener(onClickListener);
        //submenu更多
        titleMore = findViewById(R.id.title_more);
        findViewById(R.id.title_more).setOnClickListener(onClickListener);
        //网络是否已连接
        if (!NetworkUtil.isConnected(mContext)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(getResources().getString(R.string.http_disconnect));
            builder.setNegativeButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // A non-null map means the activity was started through start(); null means the URL must
        // come from the intent data instead.
        item = (Map<String, String>) IntentUtil.getData(getIntent());
        if (item != null) {
            //将该url处理成协议
            String viewString = MapUtil.getString(item, "url");
            if (viewString != null && !viewString.contains("umsapp://view/")) {
                this.viewString = "umsapp://view/webview" + "?url=" + viewString;
            } else {
                this.viewString =  viewString;
            }
            //处理协议获得请求
            BasicProtocol protocol = new BasicProtocol(this.viewString);
            //协议目标
            protocolTarget = protocol.getTarget();
            //协议参数
            protocolParam = protocol.getParams();
            //启动参数中协议没有的（如name、title）也作为协议参数
            item.forEach(protocolParam::putIfAbsent);
            //如果协议是login或guide，隐藏title
            if ("login".equals(protocolTarget) || "guide".equals(protocolTarget)) {
                topLayout.setVisibility(View.GONE);
            }
            //url
            pageUrl = MapUtil.getString(protocolParam, "url");
            // Only when the trimmed URL still has inner spaces are they turned into '+', e.g. " a
            // b " becomes "a+b"; otherwise the URL is used untrimmed.
            if (pageUrl.trim().contains(" ")) {
                pageUrl = pageUrl.trim().replace(' ', '+');
            }
            //设置当前页面的名字
            if (protocolParam.containsKey("name")) {
                // name wins over title when both are present; with neither, the header keeps its
                // layout text until a page title arrives.
                workbenchDetailTitle.setText(MapUtil.getString(protocolParam, "name"));
            } else if (protocolParam.containsKey("title")) {
                workbenchDetailTitle.setText(MapUtil.getString(protocolParam, "title"));
            }
        } else {
            // Intent data is parsed as a JSON object and its n_extras entry is parsed again as
            // JSON to get url; this branch leaves protocolTarget and protocolParam unset.
            String temp = getIntent().getData().toString();
            if (TextUtils.isEmpty(temp)) {
                return;
            }
            Map<String, String> keys = JSON.parseObject(temp, Map.class);
            Map<String, String> parameters = JSON.parseObject(MapUtil.getString(keys, KEY_EXTRAS), Map.class);
            pageUrl = MapUtil.getString(parameters, "url");

        }

        //设置mWebView回调
        setWebViewCallback();
        //加载页面；打印网络信息
        mWebView.loadUrl(pageUrl);
        Log.i(TAG, "initData: ----->" + pageUrl);
        mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        setWebView(mWebView);
    }
    @Override
    public int getRootViewId() {
        return R.layout.activity_web_view;
    }
    /**
     * 设置WebViewClient中的回调函数
     */
    private void setWebViewCallback() {
        // Callbacks are installed before loadUrl in initData so events from the first page load
        // are caught.
        mWebView.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // 标题是网址时不入栈
                if (title.startsWith("http")) {
                    return;
                }
                // Titles that do not start with http become the header and are stacked, e.g.
                // loading page A then B leaves [A, B] with B shown.
                titleStack.push(title);
                workbenchDetailTitle.setText(title);
            }

            // Each finished page dispatches the protocol request again, so it runs once per load
            // rather than once per activity.
            @Override
            public void onPageFinished(WebView view, String url) {
                // 页面加载完毕后发送协议请求
                requestData();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // The exit text is shown only while there is history, since back alone would then
                // only step back one page.
                if (view.canGoBack()) {
                    exitLayout.setVisibility(View.VISIBLE);
                } else {
                    exitLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // 打开本地错误界面 -- 和h5约定 页面用javascript 执行方法 reloadURL()
                loadUrl = view.getUrl();
                // The failing page's URL is saved before switching to the local error page, so
                // reloadURL can return to it.
                view.loadUrl(localFailPath);
                Log.i(TAG, "onReceivedError: ------>code" + errorCode + "des" + description + "url" + failingUrl);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // The picker is started first, then the multi-URI callback is stored in an
                // activity field; returning true tells WebView the app will deliver the result.
                chooseAlbumPicture();
                fileChooserHighCallback = filePathCallback;
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // Single-URI callback path; same picker, stored in a separate field.
                fileChooserCallback = valueCallback;
                chooseAlbumPicture();
            }

            /**
             * 选择照片
             */
            private void chooseAlbumPicture() {
                // Only images are offered, through a system chooser, with request code
                // REQUEST_FILE_CHOOSER for the result.
                Intent camera = new Intent(Intent.ACTION_GET_CONTENT);
                camera.addCategory(Intent.CATEGORY_OPENABLE);
                camera.setType("image/*");
                ((Activity) mContext).startActivityForResult(Intent.createChooser(camera, "File Chooser"), REQUEST_FILE_CHOOSER);
            }
        });
    }

    /** 显示SubMenu */
    @Subscribe
    public void onEventMainThread(ActionViewSetting event) {
        // Header settings are read from style.header of the event's config; optBtn describes the
        // header button and its actionBtns list.
        Map<String, String> menus = MapUtil.getMap(event.getConfigData(), "style");
        menus = MapUtil.getMap(menus, "header");
        Map<String, Object> button = MapUtil.getMap(menus, "optBtn");
        menuItems = MapUtil.getList(button, "actionBtns");
        // hide on the header hides the whole bar and skips the remaining settings.
        if (MapUtil.getBoolean(menus, "hide")) {
            topLayout.setVisibility(View.GONE);
            return;
        }
        topLayout.setVisibility(View.VISIBLE);
        Map<String, String> title = MapUtil.getMap(menus, "title");
        String titleText = MapUtil.getString(title, "text");
        // An empty title text leaves the current header title unchanged.
        if (!"".equals(titleText)) {
            workbenchDetailTitle.setText(titleText);
        }

        String btnTitle = MapUtil.getString(button, "text");
        String btnIcon = MapUtil.getString(button, "icon");
        if (!"".equals(btnTitle)) {
            popConfigTxt.setText(btnTitle);
            popConfigTxt.setVisibility(View.VISIBLE);
        }else{
            popConfigTxt.setVisibility(View.GONE);
        }
        // An icon takes precedence: when both text and icon are set, only the icon is shown.
        if (!"".equals(btnIcon)) {
            popConfigTxt.setVisibility(View.GONE);
            popConfigBtn.setVisibility(View.VISIBLE);
        }else{
            popConfigBtn.setVisibility(View.GONE);
        }
        String btnAction = MapUtil.getString(button, "action");
        // With no menu items and no action, both button forms are hidden even if text or icon were
        // given.
        if (this.menuItems.size() == 0 && "".equals(btnAction)) {
            popConfigTxt.setVisibility(View.GONE);
            popConfigBtn.setVisibility(View.GONE);
        }
        if (!"".equals(btnAction)) {
            // These listeners replace the shared listener attached in initView.
            popConfigBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            popConfigTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        // hide on optBtn runs last and hides the more icon and both button forms, overriding the
        // visibility set above.
        if (MapUtil.getBoolean(button, "hide")) {
            titleMore.setVisibility(View.GONE);
            popConfigTxt.setVisibility(View.GONE);
            popConfigBtn.setVisibility(View.GONE);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * 当出现网络错误时，javascript 执行方法 reloadURL() 来刷新url
     */
    @JavascriptInterface
    public void reloadURL() {
        // JavaScript interface methods run off the UI thread, so the reload is posted to the
        // WebView; it reuses the URL saved in onReceivedError with the configured HTTP headers.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(loadUrl, HttpConfig.getHeaderMap());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        Map data = ObjectFactory.newHashMap();
        data.put("eventName", "screen");
        data.put("eventValue", "resignActive");
        requestTOJs("umsapp://data/events", data);
    }

    @Override
    public void onResume() {
        super.onResume();
        Map data = ObjectFactory.newHashMap();
        data.put("eventName", "screen");
        data.put("eventValue", "becomeActive");
        requestTOJs("umsapp://data/events", data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is detached from its parent and its child views removed before
            // destroy().
            relativeLayout.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here: a fullscreen custom view is closed first,
        // otherwise navigation goes through webviewGoBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.getCustomView() != null) {
                mWebView.hideCustomView();
            } else {
                webviewGoBack();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 处理WebView返回事件
     */
    private void webviewGoBack() {
        String url = mWebView.getUrl();
        // A URL carrying systemBack=1 closes the screen directly instead of stepping back in
        // history.
        if (!TextUtils.isEmpty(url) && url.contains("systemBack=1")) {
            finish();
            return;
        }

        if (mWebView.canGoBack()) {
            mWebView.goBack();
            // If going back lands on the local error page, with or without a trailing #, the
            // screen closes rather than showing it again.
            if (localFailPath.equals(getCurrentUrl()) || (localFailPath + "#").equals(getCurrentUrl())) {// 判断是否是本地错误页面
                finish();
            }
            // The leaving page's title is popped and the new top, if any, becomes the header, e.g.
            // [A, B] becomes [A] and shows A.
            if (!titleStack.isEmpty()) {
                titleStack.pop();// 在这里进栈再出栈时因为在onReceiveTitle中也进行了进栈
            }

            if (!titleStack.isEmpty()) {
                String title = titleStack.peek();
                workbenchDetailTitle.setText(title);
            }
        } else {
            // With no history left, back closes the activity.
            finish();
        }
    }

    /**
     * 获取当前的url
     */
    private String getCurrentUrl() {
        // Returns an empty string when there is no history, so comparisons with localFailPath do
        // not match.
        String url = "";
        WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
        if (webBackForwardList != null && webBackForwardList.getSize() != 0) {
            url = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()).getUrl();
        }
        return url;
    }
    /**
     * 发送请求
     */
    private void requestData(){
        //通知打开的页面没有协议，不发送请求
        if (protocolTarget == null) {
            return;
        }
        String targetAction = "umsapp://data/" + protocolTarget + "-request";
        EventProcessor eventProcessor = EventProcessor.getInstance(mContext);
        eventProcessor.addAction(targetAction, protocolParam, mContext);
    }
}
