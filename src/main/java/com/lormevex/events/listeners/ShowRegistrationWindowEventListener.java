/*
 * Unfiltered callback asking every listener to show the registration window.
 */
package com.lormevex.events.listeners;

import java.util.EventListener;

public interface ShowRegistrationWindowEventListener extends EventListener {

    public void showRegistrationWindowEvent();
}
