/*
 * Save and cancel callbacks for the link entry panel, both routed by PID.
 */
package com.lormevex.events.listeners;

import com.lormevex.pojo.Link;

import java.util.EventListener;

public interface LinkEntryPanelEventListener extends EventListener{

    String getPID();
    void handleSaveEvent(Link link);
    void handleCancelEvent();
}
