package com.NordaRia;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The main activity: loads the launch page that res/xml/config.xml names.
 */
public class NordaRia extends CordovaActivity {

    /**
     * The tests expect this true after NativeWebView is left by back, and false after it stops
     * without back.
     */
    public static boolean mIsFirstInit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CordovaActivity reads launchUrl from config.xml during super.onCreate, so this call must
        // come after it.
        loadUrl(launchUrl);
    }
}
