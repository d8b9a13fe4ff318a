/*
 * Callbacks opening the new-link or edit-link panel, routed by PID.
 */
package com.lormevex.events.listeners;

import java.util.EventListener;

public interface LinkEntryEventListener extends EventListener{

    String getPID();

    void showNewLinkPanel();
    void showEditLinkPanel(Long linkId);
}
