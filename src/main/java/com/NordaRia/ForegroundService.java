/*
 * Foreground service for this app, with all behaviour inherited from WLForegroundService.
 */
package com.NordaRia;

import com.worklight.androidgap.WLForegroundService;

public class ForegroundService extends WLForegroundService {
}
