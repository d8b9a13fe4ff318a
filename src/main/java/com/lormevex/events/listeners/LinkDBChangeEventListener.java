/*
 * Callback carrying a changed Link, dispatched only to listeners with a matching PID.
 */
package com.lormevex.events.listeners;

import com.lormevex.pojo.Link;

import java.util.EventListener;

public interface LinkDBChangeEventListener extends EventListener{

    String getPID();

    void handleLinkDBChangeEvent(Link link) ;

}
