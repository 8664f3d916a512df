/*
 * Exercises the ImageLoader default instance on a drawable resource and on URLs from a local
 * server that serves one fixed GIF. Atomic counters record server hits and transformation calls,
 * because the handler and Glide run on other threads. The finished helper polls the Glide Request
 * kept on the view's tag and idles the main looper until the request ends. The single test
 * compares default options (a repeat URL is not fetched again, and glide_default_image appears on
 * error) with built options (caching off forces a refetch, a custom error drawable is used, and
 * the transformation runs). tearDown stops the server and resets Glide so that cached results do
 * not carry over.
 */
package com.norrenia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.norrenia.core.img.ImageLoader;
import com.norrenia.core.img.ImageOptions;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /** A 1x1 GIF. */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, -1, -1, -1, 0, 0, 0,
            0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b};

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * getDefault is used with no options in the first half of the test and given a built
     * ImageOptions in the second half.
     */
    private final ImageLoader loader = ImageLoader.getDefault();
    private final AtomicInteger gifRequests = new AtomicInteger();
    private final AtomicInteger transforms = new AtomicInteger();
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        // Glide.tearDown drops the Glide singleton along with its caches and engine.
        Glide.tearDown();
    }

    private String serveGif() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.gif", exchange -> {
            gifRequests.incrementAndGet();
            exchange.sendResponseHeaders(200, GIF.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(GIF);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private ImageView newImageView() {
        ImageView view = new ImageView(activity);
        // A positive 20x20 size in the layout params lets Glide size the request without waiting
        // for a layout pass.
        view.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
        return view;
    }

    /** Waits until Glide's request for the view has ended, and tells whether it succeeded. */
    private static boolean finished(ImageView view) throws InterruptedException {
        // Glide keeps the view's current Request under this tag id once a load is started into the
        // view.
        Request request = (Request) view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // This allows at most 500 rounds of 10 ms, about 5 seconds, idling the main looper each
        // time so Glide can post its result.
        for (int i = 0; i < 500 && request.isRunning(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A request that failed, or is still running at the limit, is not complete, so this
        // returns false.
        return request.isComplete();
    }

    private static int drawableRes(ImageView view) {
        // The Robolectric shadow reports which resource id the shown drawable was built from,
        // which tells the error image apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loadsDrawablesAndUrlsWithDefaultOrBuiltOptions() throws Exception {
        ImageView drawable = newImageView();
        loader.loadImage(drawable, R.drawable.glide_default_image);
        assertTrue(finished(drawable));
        assertTrue(drawable.getDrawable() instanceof BitmapDrawable);

        String host = serveGif();
        ImageView gif = newImageView();
        loader.loadImage(gif, host + "/a.gif");
        assertTrue(finished(gif));
        assertTrue(gif.getDrawable() instanceof GifDrawable);
        loader.loadImage(newImageView(), host + "/a.gif");
        // With default options the second load of the same URL must not reach the server, so the
        // count stays at 1.
        assertEquals(1, gifRequests.get());

        ImageView missing = newImageView();
        loader.loadImage(missing, host + "/missing.png");
        // The server has no /missing.png, so it answers 404, the request fails, and the default
        // error image is shown.
        assertTrue(!finished(missing));
        assertEquals(R.drawable.glide_default_image, drawableRes(missing));

        ImageOptions options = new ImageOptions.Builder()
                .setErrorId(R.drawable.ic_config)
                .setCache(false)
                .addTransformation(new BitmapTransformation() {
                    @Override
                    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int width, int height) {
                        transforms.incrementAndGet();
                        return bitmap;
                    }

                    @Override
                    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
                    }
                })
                .build();
        ImageView uncached = newImageView();
        loader.loadImage(uncached, host + "/a.gif", options);
        assertTrue(finished(uncached));
        // With caching turned off the same URL is fetched again, which raises the count to 2.
        assertEquals(2, gifRequests.get());
        loader.loadImage(missing, host + "/missing.png", options);
        finished(missing);
        // The built options' error id replaces the default error image for the same failing URL.
        assertEquals(R.drawable.ic_config, drawableRes(missing));
        loader.loadImage(drawable, R.drawable.glide_default_image, options);
        assertTrue(finished(drawable));
        // The failed /missing.png load has no bitmap to transform, so it adds nothing to the
        // count.
        assertEquals("the GIF's frame and the drawable", 2, transforms.get());
    }
}
