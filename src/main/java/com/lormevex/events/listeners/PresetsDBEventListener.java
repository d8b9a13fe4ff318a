/*
 * Callback saying presets changed, carrying no data, routed by project path.
 */
package com.lormevex.events.listeners;

import java.util.EventListener;

public interface PresetsDBEventListener extends EventListener {

    String getProjectFilePath();
    void handlePresetsUpdatedEvent();

}
