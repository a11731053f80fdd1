package org.eclipse.paho.android.service;

/**
 * Occurs while there is error on persistence connection policy.
 */
public class ConnectionPersistenceException extends Exception {

    private static final long serialVersionUID = 5326458803268855071L;

    public ConnectionPersistenceException(String message) {
        super(message);
    }
}
