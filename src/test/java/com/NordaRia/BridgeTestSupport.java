package com.NordaRia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JsPromptResult;

import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher activity and talks to the plugins as the page's cordova.js
 * does: a prompt opens the bridge, exec goes through the plugin manager, and a poll reads the
 * answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestSupport {
    static final String PAGE = "file:///android_asset/www/index.html";
    protected Activity activity;
    protected SystemWebView webView;
    private String secret;
    private int callbackCount;

    @Before
    public void startApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry, so the test starts whatever a launcher
        // would start.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        activity = Robolectric.buildActivity(main, launch).setup().get();
        webView = activity.findViewById(100);
        // The answer to gap_init is the secret that every later gap_poll must send back.
        secret = prompt("gap_init:0");
    }

    String prompt(String defaultValue) {
        // The confirm callback is ignored; only the string result is read.
        JsPromptResult result = new JsPromptResult(r -> { });
        webView.getWebChromeClient().onJsPrompt(webView, PAGE, "", defaultValue, result);
        return result.getStringResult();
    }

    /** Runs exec on a thread of its own, as the web view's JavaBridge thread does, then lets the UI thread run. */
    void exec(String service, String action, Object... args) {
        // The id is the service plus a per-test count, e.g. DateChoosePlugin1 for the first call.
        // Answers carry this id.
        String callbackId = service + ++callbackCount;
        Thread bridge = new Thread(() -> webView.getCordovaWebView().getPluginManager()
                .exec(service, action, callbackId, new JSONArray(Arrays.asList(args)).toString()));
        bridge.start();
        try {
            // join waits only until execute returns, not for work it hands to other threads; use
            // awaitAnswer for that.
            bridge.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Dialogs and answers that the plugin posts to the UI thread run here.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The answers waiting for the page, as cordova.js reads them, or "" when there are none. */
    String answers() {
        return prompt("gap_poll:" + secret);
    }

    /** Waits for an answer given on another thread. */
    String awaitAnswer() throws InterruptedException {
        // Up to 200 tries, 50 ms apart: about 10 seconds before giving up.
        for (int i = 0; i < 200; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            String answer = answers();
            if (!answer.isEmpty()) {
                return answer;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer");
    }
}
