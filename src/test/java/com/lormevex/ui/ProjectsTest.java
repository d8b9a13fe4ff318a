/*
 * Works the project tabs of the running app. Projects are created and opened through the
 * add-project tab's text fields and buttons, and a project tab's menu sets the colour and closes
 * the project. Each test uses a fresh temp directory, so file-exists checks start clean. The tests
 * read back the tab count, the selected ProjectPanel, stored properties and the refusal texts the
 * watcher thread collects from dialogs.
 */
package com.lormevex.ui;

import static com.lormevex.TestApp.*;
import static org.junit.Assert.*;

import com.lormevex.db.DB;
import com.lormevex.globals.AppDetail;
import com.lormevex.pojo.Link;
import com.lormevex.ui.panels.WorkPanel;
import com.lormevex.ui.panels.links.LinksPanel;
import com.lormevex.ui.panels.links.LinksTablePanel;
import com.lormevex.ui.panels.project.AddProjectTabPanel;
import com.lormevex.ui.panels.project.ProjectPanel;
import com.lormevex.ui.panels.project.ProjectTabPanel;
import com.lormevex.ui.themes.ProjectColors;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ProjectsTest {
	/**
	 * startApp sets these once and all tests share them, so each test counts tabs relative to
	 * whatever earlier tests left open.
	 */
	static WorkPanel workPanel;
	static AddProjectTabPanel addProjectTabPanel;

	@BeforeClass
	public static void startApp() {
		workPanel = start().workPanel;
		// The work panel's first tab is expected to be the add-project panel, whose private fields
		// are reached through TestApp.get.
		addProjectTabPanel = (AddProjectTabPanel) workPanel.getComponentAt(0);
	}

	@Before
	public void clearMessages() {
		messages.clear();
	}

	/**
	 * Only the path is made; the file itself is not created, so create finds the name free.
	 */
	private static String newPath() throws Exception {
		File dir = Files.createTempDirectory("projects").toFile();
		return new File(dir, "campaigns.llp").getAbsolutePath();
	}

	/**
	 * Fills the new-file field and clicks Create on the event thread, as a user would; a refusal
	 * arrives in messages.
	 */
	private void create(String path) {
		JTextField field = get(addProjectTabPanel, "newProjectFileTextField");
		field.setText(path);
		onEdt(() -> ((JButton) get(addProjectTabPanel, "createProjectBtn")).doClick());
	}

	private void open(String path) {
		JTextField field = get(addProjectTabPanel, "existingProjectFileTextField");
		field.setText(path);
		onEdt(() -> ((JButton) get(addProjectTabPanel, "openProjectBtn")).doClick());
	}

	@Test
	public void createsAProjectInANewTabAndRefusesAnExistingFile() throws Exception {
		String path = newPath();
		int tabs = workPanel.getTabCount();
		create(path);
		// Creating writes the file, adds one tab and selects it, with a ProjectTabPanel as the
		// tab's header.
		assertTrue(new File(path).exists());
		assertEquals(tabs + 1, workPanel.getTabCount());
		ProjectPanel projectPanel = (ProjectPanel) workPanel.getSelectedComponent();
		assertEquals(path, projectPanel.getProjectFilePath());
		assertTrue(workPanel.getTabComponentAt(workPanel.getSelectedIndex()) instanceof ProjectTabPanel);
		assertTrue(messages.isEmpty());

		// A second create at the same path is refused with a dialog and adds no tab.
		create(path);
		assertEquals("[The file already exisits]", messages.toString());
		assertEquals(tabs + 1, workPanel.getTabCount());
	}

	@Test
	public void opensAProjectWithItsLinksAndRefusesAMissingFile() throws Exception {
		String path = newPath();
		Link link = new Link();
		link.setCategory("Spring");
		link.setLink("https://example.com/");
		// The link is written into the project file through DB before the UI opens it, so the
		// single table row must come from the file.
		DB.getInstance(path).addLink(link);

		open(path);
		ProjectPanel projectPanel = (ProjectPanel) workPanel.getSelectedComponent();
		assertEquals(path, projectPanel.getProjectFilePath());
		LinksTablePanel linksTablePanel = get(get(projectPanel, "linksPanel"), "linksTablePanel");
		assertEquals(1, linksTablePanel.getLinksTable().getRowCount());
		// Opening records the path as the last opened project, and a freshly built
		// AddProjectTabPanel prefills its open field with that path.
		assertEquals(path, AppDetail.getProperty("PROP_LAST_OPENED_PROJECT_PATH"));
		onEdt(() -> assertEquals(path, ((JTextField) get(new AddProjectTabPanel(), "existingProjectFileTextField")).getText()));

		int tabs = workPanel.getTabCount();
		// A path that does not exist is refused and leaves the tab count unchanged.
		open(path + ".missing");
		assertEquals("[The file does not exisits]", messages.toString());
		assertEquals(tabs, workPanel.getTabCount());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void tabMenuSetsTheColourAndClosesTheProject() throws Exception {
		String path = newPath();
		create(path);
		int index = workPanel.getSelectedIndex();
		ProjectPanel projectPanel = (ProjectPanel) workPanel.getSelectedComponent();
		LinksPanel linksPanel = get(projectPanel, "linksPanel");
		// A newly created project starts out BLUE.
		assertEquals(ProjectColors.BLUE, ProjectColors.getProjectColor(path));

		// The first JButton in the tab header opens the popup menu. The menu is taken from the
		// path MenuSelectionManager holds while it shows, and clicking its fifth component is
		// expected to give PINK.
		JButton menuButton = find((ProjectTabPanel) workPanel.getTabComponentAt(index), JButton.class);
		onEdt(() -> menuButton.doClick());
		MenuElement[] menuPath = MenuSelectionManager.defaultManager().getSelectedPath();
		JPopupMenu menu = (JPopupMenu) menuPath[0];
		onEdt(() -> ((JMenuItem) menu.getComponent(4)).doClick());
		assertEquals(ProjectColors.PINK, ProjectColors.getProjectColor(path));
		// The colour reaches both the tab background and the project's LinksPanel.
		assertEquals(ProjectColors.PINK.getColor(), workPanel.getBackgroundAt(index));
		assertEquals(ProjectColors.PINK.getColor(), linksPanel.getBackground());

		// kept in the project file: it comes back once the colours are read again
		((HashMap<String, ProjectColors>) get(ProjectColors.BLUE, "projectColors")).clear();
		// The projectColors map was emptied through reflection, so PINK here can only come from
		// getProjectColor reading the project file again.
		assertEquals(ProjectColors.PINK, ProjectColors.getProjectColor(path));

		int tabs = workPanel.getTabCount();
		// Close Project is the menu's last item; clicking it removes both the tab and the
		// ProjectPanel from the work panel.
		JMenuItem closeItem = (JMenuItem) menu.getComponent(menu.getComponentCount() - 1);
		assertEquals("Close Project", closeItem.getText());
		onEdt(() -> closeItem.doClick());
		assertEquals(tabs - 1, workPanel.getTabCount());
		assertEquals(-1, workPanel.indexOfComponent(projectPanel));
	}
}
