/*
 * Stand-in for IBM Worklight's WLForegroundService, which is not served here: a plain Service,
 * just enough for Android to declare com.NordaRia.ForegroundService.
 */
package com.worklight.androidgap;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WLForegroundService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
