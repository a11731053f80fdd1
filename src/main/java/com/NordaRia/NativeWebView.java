/*
 * Shows a titled WebView screen described by a ContextData read from the intent extra
 * "webview_para". For the "service_scoring" action it posts a form holding the user name and an
 * hourly check code to the given URL. The isBack flag tells leaving by the back button or back key
 * apart from simply being hidden, and onStop uses it to decide what happens to the shared
 * NordaRia.mIsFirstInit flag.
 */
package com.NordaRia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.NordaRia.common.Logger;
import com.NordaRia.common.Util;
import com.NordaRia.models.ContextData;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

public class NativeWebView extends Activity {
    private static final String TAG = "NativeWebView";
    private ContextData mData;
    private WebView mWebView = null;
    private boolean isBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Raised on entry; onStop lowers it again unless the user left by back.
        NordaRia.mIsFirstInit = true;
        setContentView(R.layout.native_webview);
        Intent intent = getIntent();
        this.isBack = false;
        this.mData = (ContextData) intent.getSerializableExtra("webview_para");
        findViewById(R.id.webview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeWebView.this.isBack = true;
                NativeWebView.this.finish();
            }
        });
        if (this.mData != null) {
            ((TextView) findViewById(R.id.webview_title)).setText(this.mData.mTitle);
        }
        this.mWebView = (WebView) findViewById(R.id.native_webview);
        // JavaScript is enabled here, before onResume loads any page.
        this.mWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the form is posted again each time the screen returns to the
        // foreground.
        if (this.mData != null && this.mData.mAction.equals("service_scoring")) {
            String user = "user=username&checkcode=checktime";
            String postData = user.replace("username", this.mData.mUsername);
            // checkcode is the MD5 of a fixed prefix plus the current hour
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHH");
            // The date part is ten digits down to the hour, so the code stays the same for an hour
            // and then changes.
            String checkcode = "Quito" + df.format(new Date());
            String time = Util.md5(checkcode);
            String postData2 = postData.replace("checktime", time);
            Logger.d(TAG, "NativeWebView param: " + postData2);
            Logger.d(TAG, "NativeWebView url: " + this.mData.mUrl);
            this.mWebView.postUrl(this.mData.mUrl, EncodingUtils.getBytes(postData2, "UTF-8"));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the screen is hidden without back, for example by the home key, it finishes itself
        // instead of staying in the back stack.
        if (!this.isBack) {
            NordaRia.mIsFirstInit = false;
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.isBack = true;
        }
        return super.dispatchKeyEvent(event);
    }
}
