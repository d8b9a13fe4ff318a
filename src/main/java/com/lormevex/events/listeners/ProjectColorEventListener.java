/*
 * Colour-change callback: WorkPanel implementations get it for every project, others only for
 * their own.
 */
package com.lormevex.events.listeners;

import java.util.EventListener;

public interface ProjectColorEventListener extends EventListener {

    void handleProjectColorChangeEvent(String projectFilePath);
    String getProjectFilePath();
}
