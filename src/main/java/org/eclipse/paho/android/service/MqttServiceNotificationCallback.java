/*
 * Callback that receives a context, title, message and raw bytes for one notification.
 */
package org.eclipse.paho.android.service;

import android.content.Context;

public interface MqttServiceNotificationCallback {

    void notify(Context context, String title, String message, byte[] data);
}
