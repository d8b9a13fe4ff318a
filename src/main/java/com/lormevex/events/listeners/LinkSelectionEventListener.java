/*
 * Callback receiving the selected Link, dispatched only to listeners with a matching PID.
 */
package com.lormevex.events.listeners;

import com.lormevex.pojo.Link;

import java.util.EventListener;

public interface LinkSelectionEventListener extends EventListener {

    String getPID();
    void handleLinkSelectionEvent(Link link);

}
