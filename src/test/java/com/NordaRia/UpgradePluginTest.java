/*
 * Tests UpgradePlugin's check action against a local HTTP server that serves a 5000-byte APK. A
 * newer server version opens a question dialog. Accepting it shows a progress dialog and downloads
 * the file into the external download folder. UpgradeManager then queues an install message on the
 * main looper, and the test finds and removes it before it runs. A bad URL or a refused connection
 * ends in a toast.
 */
package com.NordaRia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UpgradePluginTest extends BridgeTestSupport {
    private final byte[] apk = new byte[5000];
    private HttpServer server;
    private String apkUrl;
    /** The server holds its answer until the test has shown the progress dialog. */
    private final CountDownLatch answer = new CountDownLatch(1);

    @Before
    public void serveApk() throws Exception {
        // Every byte is 7, so the downloaded file can be compared byte for byte.
        Arrays.fill(apk, (byte) 7);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/app.apk", exchange -> {
            try {
                // The wait lasts at most 10 seconds. If the test never counts down, the reply
                // still goes out when the wait times out.
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        apkUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/app.apk";
        // Storage is reported as mounted because the download goes to the external storage
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private AlertDialog ask(String serverVersion, String url) {
        exec("UpgradePlugin", "check", serverVersion, url);
        // Returns null when no dialog was shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File downloaded() {
        return new File(Environment.getExternalStorageDirectory(), "download/app.apk");
    }

    /** The install message the download queues on the main looper, once it is there. */
    private Message awaitInstallMessage() throws Exception {
        // Reads the private mMessages head and each message's next link by reflection. This walks
        // the main looper's pending queue without running it, polling every 50 ms up to 200 times,
        // about 10 seconds.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        for (int i = 0; i < 200; i++) {
            for (Message m = (Message) head.get(queue); m != null; m = (Message) next.get(m)) {
                // Matches a message whose what is 2 and whose handler's class name starts with
                // UpgradeManager's. Nested and anonymous classes match too, since their names
                // begin with the outer name.
                if (m.what == 2 && m.getTarget().getClass().getName().startsWith(UpgradeManager.class.getName())) {
                    return m;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the download did not finish");
    }

    private String awaitToast() throws InterruptedException {
        // The wait stops as soon as any toast exists, so ShadowToast must be reset before waiting
        // for a second one.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aNewerVersionIsDownloadedWithProgressIntoDownloadFolder() throws Exception {
        // Server version 1.0 is not treated as newer here, so no dialog appears.
        assertNull(ask("1.0", apkUrl));
        AlertDialog question = ask("2.0", apkUrl);
        assertEquals("软件更新", shadowOf(question).getTitle().toString());
        click(question, DialogInterface.BUTTON_POSITIVE);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("正在更新", shadowOf(progress).getTitle().toString());
        // The latch is released only after the progress dialog is checked, so the download cannot
        // finish before the dialog is shown.
        answer.countDown();

        Handler upgrade = awaitInstallMessage().getTarget();
        // installApk would end the process with System.exit(0): it never runs here
        upgrade.removeMessages(2);
        assertArrayEquals(apk, Files.readAllBytes(downloaded().toPath()));
        // With message 2 removed, running the queue delivers only the remaining progress updates,
        // which bring the bar to 100.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.update_progress)).getProgress());
    }

    @Test
    public void laterClosesTheQuestionAndDownloadsNothing() throws Exception {
        AlertDialog question = ask("2.0", apkUrl);
        click(question, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(question.isShowing());
        // No other dialog opened after the negative click.
        assertEquals(question, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(downloaded().exists());
    }

    @Test
    public void aBadOrUnreachableUrlShowsAToast() throws Exception {
        // A URL without a scheme fails before any connection is made.
        click(ask("2.0", "notaurl/app.apk"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("下载地址不正确", awaitToast());

        ShadowToast.reset();
        int closedPort;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // download's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        click(ask("2.0", "http://127.0.0.1:" + closedPort + "/app.apk"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("下载失败！", awaitToast());
    }
}
