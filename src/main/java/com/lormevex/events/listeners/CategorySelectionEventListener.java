/*
 * Callback for a chosen category, delivered only to listeners whose PID matches.
 */
package com.lormevex.events.listeners;

import java.util.EventListener;

public interface CategorySelectionEventListener extends EventListener {

    String getPID();
    void handleCategorySelectionEvent(String category) ;

}
