/*
 * Checks that the launcher intent starts NordaRia with the launch page loaded and the five plugin
 * services registered. It also checks that the bridge reaches a known plugin but answers an error
 * for an unknown service.
 */
package com.NordaRia;

import android.app.DatePickerDialog;

import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends BridgeTestSupport {

    @Test
    public void launcherStartsTheCordovaActivityWithTheFivePlugins() {
        assertTrue(activity instanceof NordaRia);
        // PAGE is also the origin BridgeTestSupport passes with each prompt.
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        List<String> services = new ArrayList<>();
        for (PluginEntry entry : webView.getCordovaWebView().getPluginManager().getPluginEntries()) {
            services.add(entry.service);
        }
        assertTrue(services.containsAll(List.of("ActivityStartPlugin", "DateChoosePlugin",
                "LightAppPlugin", "NotificationPlugin", "UpgradePlugin")));
    }

    @Test
    public void bridgeReachesARegisteredPluginAndRefusesAnUnknownService() {
        // The zero millis only fill the argument slots. Seeing a date picker proves the call
        // reached DateChoosePlugin.
        exec("DateChoosePlugin", "date", 0L, 0L, 0L);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        exec("NoSuchPlugin", "any");
        // an error, not kept, status 2: class not found
        assertTrue(answers().contains("F02 NoSuchPlugin2 sClass not found"));
    }
}
