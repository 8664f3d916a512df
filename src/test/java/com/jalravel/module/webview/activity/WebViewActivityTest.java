package com.jalravel.module.webview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;


import com.jalravel.module.webview.R;
import com.jalravel.module.webview.WebSDK;
import com.jalravel.module.webview.http.HttpConfig;
import com.jalravel.module.webview.widget.FlagWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Runs Android classes on the JVM, so the shadow WebView records loads and scripts instead of
 * rendering anything.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch; the lifecycle test uses it to pause and resume the screen.
     */
    private ActivityController<WebViewActivity> controller;

    /** Starts the screen as a caller does, through WebViewActivity.start. */
    private WebViewActivity open(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        // Arguments come in key, value pairs, so an odd count would fail on the missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The real entry point starts the Activity through IntentUtil, and the Intent it recorded
        // is then launched for real.
        WebViewActivity.start(app, map);
        return launch(shadowOf(app).getNextStartedActivity());
    }

    private WebViewActivity launch(Intent intent) {
        // setup drives onCreate through onResume, so the first load and any dialog have happened
        // on return.
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        return controller.get();
    }

    private static FlagWebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    private static ShadowWebView shadow(Activity activity) {
        return shadowOf(webView(activity));
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.workbench_detail_title)).getText().toString();
    }

    private static void pressBack(Activity activity) {
        // Calls onKeyDown directly, so only the screen's own key handling is tested.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void opensTheUrlUnderTheNameOnTheThemeColour() {
        // Both name and title are given to show that name wins for the header, and the URL
        // contains a space to check its encoding.
        WebViewActivity activity = open("url", "http://example.com/a b", "name", "Home", "title", "Other");

        // The space reaches the WebView encoded as '+'.
        assertEquals("http://example.com/a+b", shadow(activity).getLastLoadedUrl());
        assertEquals("Home", title(activity));
        View header = activity.findViewById(R.id.top_layout);
        assertEquals(WebSDK.getInstance().getThemeColor(), ((ColorDrawable) header.getBackground()).getColor());
        assertEquals(View.VISIBLE, header.getVisibility());
        // Without name, the title parameter becomes the header text.
        assertEquals("Other", title(open("url", "http://example.com/", "title", "Other")));
    }

    @Test
    public void loginAndGuideTargetsHideTheHeader() {
        for (String target : new String[]{"login", "guide"}) {
            // The page URL is the url parameter of the umsapp link, decoded by BasicProtocol.
            WebViewActivity activity = open("url", "umsapp://view/" + target + "?url=http%3A%2F%2Fexample.com%2F" + target);
            assertEquals("http://example.com/" + target, shadow(activity).getLastLoadedUrl());
            assertEquals(View.GONE, activity.findViewById(R.id.top_layout).getVisibility());
        }
    }

    @Test
    public void opensTheUrlOfANotification() {
        // A notification Intent carries JSON as its data, whose n_extras value is itself JSON text
        // holding the url.
        Intent intent = new Intent(app, WebViewActivity.class)
                .setData(Uri.parse("{\"n_extras\":\"{\\\"url\\\":\\\"http://example.com/news\\\"}\"}"));

        assertEquals("http://example.com/news", shadow(launch(intent)).getLastLoadedUrl());
    }

    @Test
    public void stacksTitlesAndGoesBackThroughThem() {
        WebViewActivity activity = open("url", "http://example.com/1");
        ShadowWebView shadow = shadow(activity);
        WebChromeClient chrome = shadow.getWebChromeClient();
        // A history entry is pushed before each title, so each title belongs to its own page.
        shadow.pushEntryToHistory("http://example.com/1");
        chrome.onReceivedTitle(webView(activity), "First");
        shadow.pushEntryToHistory("http://example.com/2");
        chrome.onReceivedTitle(webView(activity), "Second");
        // A title that is just the page URL leaves the shown title unchanged.
        chrome.onReceivedTitle(webView(activity), "http://example.com/2");
        assertEquals("Second", title(activity));

        // Once there is history, loading a resource shows the exit text.
        shadow.getWebViewClient().onLoadResource(webView(activity), "http://example.com/2.css");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exit_text).getVisibility());

        // The header's back button steps back one page and restores that page's title without
        // closing.
        activity.findViewById(R.id.title_back).performClick();
        assertEquals("First", title(activity));
        assertFalse(activity.isFinishing());

        // With one page left, the back key closes the screen.
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backHidesTheVideoFirstAndSystemBackCloses() {
        // systemBack=1 in the URL makes the back key close the screen even though two history
        // entries exist.
        WebViewActivity activity = open("url", "http://example.com/?systemBack=1");
        ShadowWebView shadow = shadow(activity);
        shadow.pushEntryToHistory("http://example.com/?systemBack=1");
        shadow.pushEntryToHistory("http://example.com/2?systemBack=1");
        View video = new View(activity);
        final boolean[] hidden = {false};
        // A lambda stands in for CustomViewCallback and records when the WebView is told that the
        // view was hidden.
        shadow.getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertSame(video, webView(activity).getCustomView());

        // The first back press only hides the full-screen view, detaching it and notifying the
        // callback.
        pressBack(activity);
        assertTrue(hidden[0]);
        assertNull(video.getParent());
        assertFalse(activity.isFinishing());

        // With no full-screen view left, the next press closes the screen under systemBack.
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitTextClosesTheScreen() {
        WebViewActivity activity = open("url", "http://example.com/");
        activity.findViewById(R.id.exit_text).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadErrorShowsTheLocalPageWhoseButtonReloads() throws Exception {
        WebViewActivity activity = open("url", "http://example.com/down");
        ShadowWebView shadow = shadow(activity);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP.
        shadow.getWebViewClient().onReceivedError(webView(activity), -2, "host lookup", "http://example.com/down");
        // A failed load shows the bundled asset page instead of the broken one.
        assertEquals("file:///android_asset/web_delay.html", shadow.getLastLoadedUrl());
        // The asset page must call the reload method through the interface name that BaseActivity
        // registers.
        try (InputStream page = activity.getAssets().open("web_delay.html")) {
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next()
                    .contains("window." + BaseActivity.JS_INTERFACE + ".reloadURL()"));
        }

        ((WebViewActivity) shadow.getJavascriptInterface(BaseActivity.JS_INTERFACE)).reloadURL();
        // The reload is handled on the main thread, so the looper is idled before checking the
        // load.
        ShadowLooper.idleMainLooper();
        assertEquals("http://example.com/down", shadow.getLastLoadedUrl());
        // The failed URL is loaded again with HttpConfig's headers.
        assertEquals(HttpConfig.getHeaderMap(), shadow.getLastAdditionalHttpHeaders());
    }

    @Test
    public void fileInputGetsThePickedImageOrNull() throws Exception {
        WebViewActivity activity = open("url", "http://example.com/");
        ShadowWebView shadow = shadow(activity);
        final Object[] received = {"none", "none"};
        // Records what the page would receive; "none" marks no answer yet.
        ValueCallback<Uri[]> callback = value -> received[0] = value;
        // true tells the WebView that the screen has taken over the chooser.
        assertTrue(shadow.getWebChromeClient().onShowFileChooser(webView(activity), callback, null));

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 32 is BaseActivity.REQUEST_FILE_CHOOSER, so the result comes back to its
        // onActivityResult.
        assertEquals(32, started.requestCode);
        Intent chooser = started.intent;
        // The system chooser wraps the actual pick Intent in EXTRA_INTENT, which asks for images
        // only.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", pick.getType());
        Uri image = Uri.parse("content://media/1");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        // One picked Uri reaches the newer callback as a one-element array.
        assertEquals(image, ((Uri[]) received[0])[0]);

        // The single-Uri form that older WebViews call by name.
        Method open = shadow.getWebChromeClient().getClass()
                .getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
        // Needed because the client class is private to FlagWebView, even though the method is
        // public.
        open.setAccessible(true);
        open.invoke(shadow.getWebChromeClient(), (ValueCallback<Uri>) value -> received[1] = value, "image/*", "");
        // A cancelled pick with no data gives null to the single-Uri callback.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertNull(received[1]);
    }

    @Test
    public void finishedPausedAndResumedPagesHearFromTheApp() {
        WebViewActivity activity = open("url", "http://example.com/", "name", "Home");
        ShadowWebView shadow = shadow(activity);
        // Finishing a page sends it the webview-request protocol with the screen's parameters as
        // JSON.
        shadow.getWebViewClient().onPageFinished(webView(activity), "http://example.com/");
        String js = shadow.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("requestFromApp(\"umsapp://data/webview-request\",{"));
        assertTrue(js, js.contains("\"name\":\"Home\"") && js.contains("\"url\":\"http://example.com/\""));

        // Pausing sends an events protocol with resignActive, and resuming sends becomeActive.
        controller.pause();
        js = shadow.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("requestFromApp(\"umsapp://data/events\",{") && js.contains("\"eventValue\":\"resignActive\""));
        controller.resume();
        assertTrue(shadow.getLastEvaluatedJavascript().contains("\"eventValue\":\"becomeActive\""));
    }

    private static void setting(WebViewActivity activity, String style) throws Exception {
        // The style JSON is URL-encoded, so it survives BasicProtocol's splitting and decoding
        // whole.
        String link = "umsapp://view/setting?style=" + URLEncoder.encode(style, "UTF-8");
        // Each setting link must be swallowed rather than loaded.
        assertTrue(shadow(activity).getWebViewClient().shouldOverrideUrlLoading(webView(activity), link));
    }

    @Test
    public void settingLinksOfThePageShapeTheHeader() throws Exception {
        WebViewActivity activity = open("url", "http://example.com/");
        TextView text = activity.findViewById(R.id.pop_btn_text);
        View icon = activity.findViewById(R.id.pop_btn_config);

        // A setting with a title and an optBtn text sets the header title and shows the text
        // button, not the icon.
        setting(activity, "{\"header\":{\"title\":{\"text\":\"Set\"},\"optBtn\":{\"text\":\"Share\",\"action\":\"share\"}}}");
        // Handling a setting link does not navigate away.
        assertEquals("http://example.com/", shadow(activity).getLastLoadedUrl());
        assertEquals("Set", title(activity));
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("Share", text.getText().toString());
        assertEquals(View.GONE, icon.getVisibility());

        // A setting without a title keeps the earlier one, and an icon button replaces the text
        // button.
        setting(activity, "{\"header\":{\"optBtn\":{\"icon\":\"share\",\"action\":\"share\"}}}");
        assertEquals("Set", title(activity));
        assertEquals(View.GONE, text.getVisibility());
        assertEquals(View.VISIBLE, icon.getVisibility());

        // An optBtn with text but no action leaves the text button hidden.
        setting(activity, "{\"header\":{\"optBtn\":{\"text\":\"Share\"}}}");
        assertEquals(View.GONE, text.getVisibility());

        // hide on optBtn hides the icon and the more button.
        setting(activity, "{\"header\":{\"optBtn\":{\"icon\":\"share\",\"action\":\"share\",\"hide\":true}}}");
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.title_more).getVisibility());

        // hide on header removes the whole header.
        setting(activity, "{\"header\":{\"hide\":true}}");
        assertEquals(View.GONE, activity.findViewById(R.id.top_layout).getVisibility());
    }

    @Test
    public void offlineShowsTheDisconnectNotice() {
        // No active network makes NetworkUtil.isConnected false before the screen opens.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open("url", "http://example.com/");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.http_disconnect), shadowOf(dialog).getMessage().toString());
        // The notice is dismissed with the confirm text on the negative button.
        assertEquals(app.getString(R.string.confirm), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }
}
