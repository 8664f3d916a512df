/*
 * Downloads a file from a URL into a local path and reports progress, the finished file or a
 * failure to a UI Handler as messages. execute passes the task to HttpController's shared
 * instance, and run does the transfer: it opens the connection, follows one 301/302/303 redirect
 * by hand, streams the body into the file and posts progress maps (what 10), the File (what 1,
 * delayed 300 ms) or an error status (what 2). Every notification is dropped unless set_uiHandler
 * was called first. The cache hooks do nothing and the cache check returns false, so each run
 * downloads again.
 */
package com.jalravel.module.webview.http.task;

import android.os.Handler;

import com.jalravel.module.webview.http.BaseUserTask;
import com.jalravel.module.webview.http.HttpController;
import com.jalravel.module.webview.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

public class UpdatedAysncTask extends BaseUserTask implements Runnable {

    private static final String TAG = "UpdatedAysncTask";

    private Handler uiHandler = null;

    private long totalLength;
    private boolean isSetLength;

    public String urlStr = "";
    private String apkPath = "";

    public static final String PROGRESS = "progress";
    public static final String TOTALLENGTH = "totalLength";

    /**
     * Delegates every check to the platform's default hostname verifier, captured when the task is
     * constructed.
     */
    public final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        private final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return platformVerifier.verify(hostname, session);
        }
    };

    public UpdatedAysncTask(String urlStr, String apkPath) {
        super();

        this.totalLength = 0;
        this.isSetLength = false;

        this.urlStr = urlStr;
        this.apkPath = apkPath;
    }

    public void set_uiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    /**
     * run overwrites totalLength with the response's content length, so a value set here lasts
     * only until the response arrives.
     */
    public void setTotalLength(long total) {
        this.totalLength = total;
        this.isSetLength = true;
    }

    @Override
    public void execute() {
        HttpController.getInstance().executeTask(this);
    }

    @Override
    public void notifyUIObject(int what, Object obj) {
        if (uiHandler != null) {
            uiHandler.sendMessage(uiHandler.obtainMessage(what, obj));
        }
    }

    @Override
    protected void onReturnData(Object data) {
        notifyUIObjectDelay(1, data);
    }

    @Override
    protected void onSaveCacheAndReturnData(Object data) {

    }

    @Override
    protected boolean onPreExecuteCheckCache() {
        return false;
    }

    @Override
    protected void onUpdateCache(Object data) {

    }

    /**
     * Builds a TLS context from the platform's default trust managers (a null KeyStore selects
     * them) and installs its socket factory as the process-wide default for HttpsURLConnection.
     * Setup errors are printed and the default stays unchanged.
     */
    public static void trustAllHosts() {

        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            TrustManager[] trustAllCerts = tmf.getTrustManagers();

            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void run() {
        URL url = null;

        InputStream in = null;
        FileOutputStream fos = null;
        long totalReadLength = 0;
        HttpURLConnection uc = null;
        try {

            // An empty or null URL, or a file that cannot be created, ends the run without any
            // message to the UI.
            if (urlStr == null || "".equals(urlStr))
                return;

            File apkFile;
            if (FileUtil.createFile(apkPath)) {
                apkFile = new File(apkPath);
                fos = new FileOutputStream(apkFile);
            } else {
                return;
            }

            url = new URL(urlStr);

            // Both branches store the connection in the same HttpURLConnection variable, because
            // HttpsURLConnection is a subclass of it.
            if (url.getProtocol().toUpperCase().equals("HTTPS")) {
                uc = (HttpsURLConnection) url.openConnection();
            } else {
                uc = (HttpURLConnection) url.openConnection();
            }

            uc.setInstanceFollowRedirects(true);
            HttpURLConnection.setFollowRedirects(true);
            uc.setRequestMethod("GET");
            uc.setDoOutput(false);
            uc.setConnectTimeout(10000);
            uc.setReadTimeout(10000);
            uc.setRequestProperty("Connection", "Keep-Alive");
            uc.setRequestProperty("Charset", "UTF-8");

            int code = uc.getResponseCode();

            boolean needRedirect = false;
            if (code != HttpURLConnection.HTTP_OK) {
                if (code == HttpURLConnection.HTTP_MOVED_TEMP
                        || code == HttpURLConnection.HTTP_MOVED_PERM
                        || code == HttpURLConnection.HTTP_SEE_OTHER) {
                    needRedirect = true;
                }
            }
            // Only a single hop is followed. The new connection gets the Location URL, the first
            // response's Set-Cookie value and the same timeouts. Other non-200 codes fall through,
            // and for error statuses getInputStream typically throws an IOException, which reaches
            // exceptionHandle.
            if (needRedirect) {
                String redirectUrl = uc.getHeaderField("Location");
                String cookie = uc.getHeaderField("Set-Cookie");

                URL newURL = new URL(redirectUrl);
                HttpURLConnection newUc = (HttpURLConnection) newURL
                        .openConnection();
                newUc.setRequestProperty("Cookie", cookie);
                newUc.setConnectTimeout(10000);
                newUc.setReadTimeout(10000);
                uc.disconnect();
                uc = newUc;
            }

            in = uc.getInputStream();

            // The content length is -1 when the server does not send a length.
            this.totalLength = uc.getContentLength();

            if (in != null) {

                int bufferSize = 2048000;
                byte[] buffer = new byte[bufferSize];

                int len = 0;
                // Each read returns at most 2,048,000 bytes. The chunk is written and flushed to
                // the file before the running total grows.
                while ((len = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                    totalReadLength += len;

                    // Progress is posted only while the total is below the content length. With
                    // 5,000,000 bytes sent in two reads of 2,048,000 and one of 904,000, the loop
                    // posts 2,048,000 and 4,096,000. The final call below posts 5,000,000. With a
                    // length of -1, only that final call posts.
                    if (totalReadLength < this.totalLength) {
                        this.publishProgress(totalReadLength);
                    }

                }

                this.publishProgress(totalReadLength);
                onReturnData(apkFile);

            } else {
                onReturnData(null);
            }

        } catch (HttpResponseException e) {
            // Every caught failure leads to the same status message. Handler messages are not sent
            // from the catch blocks themselves.
            exceptionHandle("HttpResponseException", e);
        } catch (ClientProtocolException e) {
            exceptionHandle("ClientProtocolException", e);
        } catch (IOException e) {
            exceptionHandle("IOException", e);
        } catch (NullPointerException e) {
            exceptionHandle("NullPointerException", e);
        } finally {
            // Runs after the early returns too. The connection, file and stream are each released
            // only if they were opened.
            if (uc != null) {
                uc.disconnect();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // close failures are ignored
            }
        }

    }

    /**
     * Both numbers are sent as decimal strings under the PROGRESS and TOTALLENGTH keys.
     */
    private void publishProgress(long progress) {
        if (uiHandler != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(PROGRESS, progress + "");
            map.put(TOTALLENGTH, totalLength + "");
            notifyUIObject(10, map);
        }
    }

    public void notifyUIStatus(int what) {
        // A status whose code is already queued is not queued again, so repeated failures produce
        // one pending message.
        if (uiHandler != null && !uiHandler.hasMessages(what)) {
            uiHandler.sendEmptyMessage(what);
        }
    }

    @Override
    public void notifyUIObjectDelay(int what, Object obj) {
        if (uiHandler != null) {
            // The result is posted 300 ms late, so it is queued behind the final progress message.
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(what, obj),
                    300);
        }
    }

    @Override
    protected void exceptionHandle(String exceptionName, Exception exception) {
        notifyUIStatus(2);
    }

}
