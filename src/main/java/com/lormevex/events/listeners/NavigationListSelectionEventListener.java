/*
 * Callback with a navigation type index and the chosen item, routed by project file path.
 */
package com.lormevex.events.listeners;

import java.util.EventListener;

public interface NavigationListSelectionEventListener extends EventListener {

    String getProjectFilePath();
    void handleNavigationListSelectionEvent(int selectedTypeIndex, String selectedItem);
}
