/*
 * Stand-in for Worklight's GCM push GCMIntentService (IBM Worklight and Google's GCM are not
 * served here): a plain IntentService, just enough for Android to declare
 * com.NordaRia.GCMIntentService.
 */
package com.worklight.androidgap.push;

import android.app.IntentService;
import android.content.Intent;

public class GCMIntentService extends IntentService {

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
