/*
 * Callback to close the analytics panel, routed by project file path.
 */
package com.lormevex.events.listeners;

import java.util.EventListener;

public interface CloseAnalyticsPanelEventListener extends EventListener {

    void handleCloseAnalyticsPanelEvent();
    String getProjectFilePath();

}
