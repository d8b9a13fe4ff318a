/*
 * Event object holding a link id next to the standard event source.
 */
package com.lormevex.events.listeners;

import java.util.EventObject;

public class EditLinkEventObj extends EventObject {

    Long linkId;

    public EditLinkEventObj(Object source, String pid, Long linkId) {
        super(source);

        this.linkId = linkId;
    }
}
