/*
 * Callback for a chosen domain, delivered only to listeners whose PID matches.
 */
package com.lormevex.events.listeners;

import java.util.EventListener;

public interface DomainSelectionEventListener extends EventListener {

    String getPID();
    void handleDomainSelectionEvent(String domain) ;

}
