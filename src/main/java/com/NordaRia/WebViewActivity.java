package com.NordaRia;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by ActivityStartPlugin for any action other than service scoring.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout holds the WebView webView1 that the tests look up.
        setContentView(R.layout.webview);
    }
}
