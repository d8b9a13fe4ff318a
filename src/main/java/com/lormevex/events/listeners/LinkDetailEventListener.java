/*
 * Callback to show a Link's report panel, routed by the listener's project file path.
 */
package com.lormevex.events.listeners;

import com.lormevex.pojo.Link;

import java.util.EventListener;

public interface LinkDetailEventListener  extends EventListener {


    String getProjectFilePath();
    void handleShowReportPanelEvent(Link link);
}
