/*
 * Tests a download task against a local HTTP server bound to a free port on 127.0.0.1. The
 * download helper fills the byte array from a seeded Random, serves it, and runs the task with a
 * main-looper Handler that copies every message into the list. It then pumps the Robolectric main
 * looper until the last message has a code other than 10. The tests check the written bytes, the
 * last progress message and the completion message, or code 2 when the path is not served, and
 * that an empty URL writes nothing.
 */
package com.jalravel.module.webview.http.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class UpdatedAysncTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The 50_000 length is where the expected "50000" for both progress and total length comes
     * from.
     */
    private final byte[] apk = new byte[50_000];
    private final List<Message> messages = new ArrayList<>();
    private HttpServer server;

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once; each test calls download first, so the field is
        // set by then.
        server.stop(0);
    }

    /** Serves the test's bytes at /app.apk on 127.0.0.1, downloads path to target and waits for message 1 or 2. */
    private void download(String path, File target) throws Exception {
        // Seed 7 gives the same content on every run, and it is written before the server can send
        // it.
        new Random(7).nextBytes(apk);
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // The declared length of 50000 is what the task can report as the total length.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(apk);
            }
        });
        server.start();
        UpdatedAysncTask task = new UpdatedAysncTask("http://127.0.0.1:" + server.getAddress().getPort() + path, target.getPath());
        task.set_uiHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message after handleMessage returns, so a copy is kept
                // instead of the original.
                messages.add(Message.obtain(msg));
            }
        });
        task.execute();
        // The task works off the main thread, so each round sleeps 20 ms and idles the main looper
        // to deliver queued messages, for at most 10 seconds.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Code 10 marks progress; any other code ends the wait. On timeout the helper just
            // returns and the later assertions fail.
            if (!messages.isEmpty() && messages.get(messages.size() - 1).what != 10) {
                return;
            }
        }
    }

    @Test
    public void downloadsTheFileWithProgress() throws Exception {
        File target = new File(folder.getRoot(), "update/new/app.apk");
        download("/app.apk", target);

        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        // The message before the final one is the last progress report, and its values are
        // strings.
        Message progress = messages.get(messages.size() - 2);
        assertEquals(10, progress.what);
        assertEquals("50000", ((Map<?, ?>) progress.obj).get(UpdatedAysncTask.PROGRESS));
        assertEquals("50000", ((Map<?, ?>) progress.obj).get(UpdatedAysncTask.TOTALLENGTH));
        Message done = messages.get(messages.size() - 1);
        assertEquals(1, done.what);
        // The update/new directories did not exist beforehand, so this passing shows the task
        // created them.
        assertEquals(target, done.obj);
    }

    @Test
    public void aMissingFileReportsFailureAndAnEmptyUrlDoesNothing() throws Exception {
        // No context matches /missing.apk, so the server answers 404 and the task must finish with
        // code 2.
        download("/missing.apk", folder.newFile("app.apk"));
        assertEquals(2, messages.get(messages.size() - 1).what);

        File untouched = new File(folder.getRoot(), "empty/app.apk");
        // run() executes on the calling thread, so the check below sees its whole effect.
        new UpdatedAysncTask("", untouched.getPath()).run();
        assertFalse(untouched.exists());
    }
}
