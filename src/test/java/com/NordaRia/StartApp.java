package com.NordaRia;

import org.apache.cordova.PluginEntry;
import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric launches the app as a launcher does, then this prints the page its web
 * view loaded and the plugin services that config.xml registered. Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends BridgeTestSupport {

    @Test
    public void start() {
        // Only prints and asserts nothing, so it fails only if startup throws.
        System.out.println("Started " + activity.getClass().getName());
        System.out.println("Loaded " + shadowOf(webView).getLastLoadedUrl());
        for (PluginEntry entry : webView.getCordovaWebView().getPluginManager().getPluginEntries()) {
            System.out.println("Plugin " + entry.service + " -> " + entry.pluginClass);
        }
    }
}
