/*
 * Add-tab and close-tab callbacks, neither filtered by project: adding passes a File, closing
 * passes a path string.
 */
package com.lormevex.events.listeners;

import java.io.File;
import java.util.EventListener;

public interface ProjectTabEventListener extends EventListener {

    public void handleAddProjectTabEvent(File projectFile);
    public void handleCloseProjectTabEvent(String projectFilePath);

}
