/*
 * Maps an app name to a notification callback class name; close releases the store.
 */
package org.eclipse.paho.android.service;

public interface ServiceNotificationCallbackStore {
    boolean setAppServiceNTFCallbackClass(String appName, String className);

    String getAppServiceNTFCallbackClass(String appName);

    void close();
}
