/*
 * Two unfiltered callbacks: license verified, and show the main frame.
 */
package com.lormevex.events.listeners;

import java.util.EventListener;

public interface LicenseVerifiedEventListener extends EventListener {

    public void licenseVerifiedEvent();
    public void showMainFrameEvent();
}
