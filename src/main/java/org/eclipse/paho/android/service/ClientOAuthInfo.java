package org.eclipse.paho.android.service;

/**
 * The OAuth user and token stored with a connection.
 */
public class ClientOAuthInfo {

    /**
     * A plain holder with no checks: either field stays null until it is set.
     */
    private String userId;

    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
