/*
 * Tabbed work area that starts with an Add Project tab and adds a tab for each project opened
 * through the add-project event. The constructor registers the panel with Events for tab and
 * colour events. Each handler finds a project's tab by scanning for the ProjectPanel whose path
 * matches. Opening a project also stores its path as the PROP_LAST_OPENED_PROJECT_PATH property.
 */
package com.lormevex.ui.panels;

import com.lormevex.events.Events;
import com.lormevex.events.listeners.ProjectColorEventListener;
import com.lormevex.events.listeners.ProjectTabEventListener;
import com.lormevex.globals.AppDetail;
import com.lormevex.ui.panels.project.AddProjectTabPanel;
import com.lormevex.ui.panels.project.ProjectPanel;
import com.lormevex.ui.panels.project.ProjectTabPanel;
import com.lormevex.ui.themes.ProjectColors;

import java.io.File;

import javax.swing.JTabbedPane;

/**
 * Work area: the Add Project tab, then one tab per open project.
 */
public class WorkPanel extends JTabbedPane implements ProjectTabEventListener, ProjectColorEventListener {

	public WorkPanel() {
		addTab("Add Project", new AddProjectTabPanel());

		Events.addProjectTabEventListener.add(this);
		Events.projectColorEventListener.add(this);
	}

	/**
	 * Index of the project's tab, -1 when it is not open.
	 */
	private int indexOfProject(String projectFilePath) {
		for (int i = 0; i < getTabCount(); i++) {
			// The instanceof check skips the Add Project tab, whose panel has no project path. The
			// first match wins.
			if (getComponentAt(i) instanceof ProjectPanel && ((ProjectPanel) getComponentAt(i)).getProjectFilePath().equals(projectFilePath)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void handleAddProjectTabEvent(File projectFile) {
		String projectFilePath = projectFile.getAbsolutePath();
		ProjectPanel projectPanel = new ProjectPanel(projectFilePath);
		addTab(projectFile.getName(), projectPanel);
		// Set after addTab because it needs the index the new panel got.
		setTabComponentAt(indexOfComponent(projectPanel), new ProjectTabPanel(projectFilePath));
		setSelectedComponent(projectPanel);
		// Called directly so the new tab is painted at once with the stored colour, or BLUE when
		// none is stored.
		handleProjectColorChangeEvent(projectFilePath);

		AppDetail.setProperty("PROP_LAST_OPENED_PROJECT_PATH", projectFilePath);
	}

	@Override
	public void handleCloseProjectTabEvent(String projectFilePath) {
		int index = indexOfProject(projectFilePath);
		// A path with no open tab is ignored.
		if (index > -1) {
			removeTabAt(index);
		}
	}

	@Override
	public void handleProjectColorChangeEvent(String projectFilePath) {
		int index = indexOfProject(projectFilePath);
		if (index > -1) {
			setBackgroundAt(index, ProjectColors.getProjectColor(projectFilePath).getColor());
		}
	}

	/**
	 * Events sends every project's colour change to a WorkPanel without asking for its path.
	 */
	@Override
	public String getProjectFilePath() {
		return null;
	}
}
