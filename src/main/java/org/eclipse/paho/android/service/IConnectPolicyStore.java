/*
 * Stores, fetches and deletes ConnectPolicy entries by app name, plus one anonymous policy handled
 * separately.
 */
package org.eclipse.paho.android.service;

import com.talrarix.push.model.ConnectPolicy;

public interface IConnectPolicyStore {
    boolean storeConnectPolicy(ConnectPolicy data);

    boolean deleteConntectPolicy(String appName);

    ConnectPolicy getConnectPolicy(String appName);

    ConnectPolicy getAnonymousConnectPolicy();

    boolean deleteAnonymousConnectPolicy();
}
