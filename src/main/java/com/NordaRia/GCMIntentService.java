/*
 * Push message service for this app, with all behaviour inherited from the library's
 * GCMIntentService.
 */
package com.NordaRia;

public class GCMIntentService extends com.worklight.androidgap.push.GCMIntentService {
}
