/*
 * Posts a light-app notification through MEAPNotiManager, then checks through the bridge that
 * sendMessage leaves it in place and clearNotification removes it. The test looks the notification
 * up by the hashCode of its key string.
 */
package com.NordaRia;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.NordaRia.common.MEAPNotiManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NotificationPluginTest extends BridgeTestSupport {

    @Test
    public void clearNotificationRemovesTheLightAppsNotification() {
        MEAPNotiManager.sendNotification(activity, new Intent(activity, NordaRia.class), "lapp.news", "新闻", "两条新消息");
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification posted = notifications.getNotification("lapp.news".hashCode());
        assertEquals("新闻", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("两条新消息", posted.extras.getString(Notification.EXTRA_TEXT));

        exec("NotificationPlugin", "sendMessage", "lapp.news");
        // One notification is still posted after sendMessage.
        assertEquals(1, notifications.size());
        exec("NotificationPlugin", "clearNotification", "lapp.news");
        assertNull(notifications.getNotification("lapp.news".hashCode()));
    }
}
