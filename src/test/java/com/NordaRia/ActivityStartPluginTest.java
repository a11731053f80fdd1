/*
 * Drives ActivityStartPlugin through the Cordova bridge and checks which activity it starts:
 * service_scoring opens NativeWebView with a ContextData extra, and another action opens
 * WebViewActivity. The NativeWebView tests then build the started activity from the captured
 * intent. They read its title view and the debug log line holding the posted form. They also check
 * how a back press or a plain stop sets or clears NordaRia.mIsFirstInit.
 */
package com.NordaRia;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.NordaRia.models.ContextData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityStartPluginTest extends BridgeTestSupport {

    /**
     * The plugin takes its arguments as url, title, username. The intent is taken from the
     * shadow's queue of started activities, so each call uses up one start, and setup() runs
     * create, start and resume on the built activity.
     */
    private ActivityController<NativeWebView> openScoring() {
        exec("ActivityStartPlugin", "service_scoring", "http://127.0.0.1/score", "服务评分", "alice");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NativeWebView.class.getName(), intent.getComponent().getClassName());
        assertEquals("alice", ((ContextData) intent.getSerializableExtra("webview_para")).mUsername);
        return Robolectric.buildActivity(NativeWebView.class, intent).setup();
    }

    /**
     * Rebuilds the expected checkcode: a fixed prefix plus the time as yyyyMMddHH, hashed with MD5
     * and zero-padded to 32 hex digits. For example, 14:59 and 15:00 on the same day give
     * different codes, because only the hour is kept.
     */
    private static String checkcode(Date when) throws Exception {
        String text = "Quito" + new SimpleDateFormat("yyyyMMddHH").format(when);
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void serviceScoringShowsTheTitleAndPostsTheUserAndCheckcode() throws Exception {
        // The two readings bracket the page's own clock reading, so the posted code must match one
        // of them even if the hour rolls over while the activity starts.
        Date before = new Date();
        NativeWebView page = openScoring().get();
        Date after = new Date();
        assertEquals("服务评分", ((TextView) page.findViewById(R.id.webview_title)).getText().toString());
        String posted = null;
        // If the page logs its parameters more than once, the last matching line wins. Logger
        // writes only when BuildConfig.DEBUG is set, so this needs a debug build.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeWebView")) {
            if (item.msg.startsWith("NativeWebView param: ")) {
                posted = item.msg.substring("NativeWebView param: ".length());
            }
        }
        assertTrue(posted, posted.equals("user=alice&checkcode=" + checkcode(before))
                || posted.equals("user=alice&checkcode=" + checkcode(after)));
    }

    @Test
    public void backButtonAndBackKeyFinishAndKeepTheFlag() {
        ActivityController<NativeWebView> controller = openScoring();
        // The first half finishes the page with the on-screen back button and the second half with
        // the back key. Both must leave the flag set after the stop.
        controller.get().findViewById(R.id.webview_back).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop();
        assertTrue(NordaRia.mIsFirstInit);

        controller = openScoring();
        // Both the down and the up event are sent, as a real key press sends them.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop();
        assertTrue(NordaRia.mIsFirstInit);
    }

    @Test
    public void stoppingWithoutBackFinishesAndClearsTheFlag() {
        ActivityController<NativeWebView> controller = openScoring();
        controller.pause().stop();
        assertTrue(controller.get().isFinishing());
        // A stop with no back press before it both finishes the page and clears the flag.
        assertFalse(NordaRia.mIsFirstInit);
    }

    @Test
    public void anotherActionOpensWebViewActivity() {
        exec("ActivityStartPlugin", "open", "http://127.0.0.1/");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity opened = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The cast checks that webView1 in the webview layout is a WebView.
        assertNotNull((WebView) opened.findViewById(R.id.webView1));
    }
}
