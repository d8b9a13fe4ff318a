/*
 * Callback with the selected navigation type index, routed by project file path.
 */
package com.lormevex.events.listeners;

import java.util.EventListener;

public interface NavigationTypeSelectionEventListener extends EventListener{

    String getProjectFilePath();
    void handleNavigationTypeSelectionEvent(int selectedTypeIndex);

}
