/*
 * Hosts the category and domain lists as two tabs of one tabbed pane for a single project key. It
 * lets callers find out which tab is showing, whether that tab's list has a selection, and what
 * text is selected; a caller checks the tab and the selection before reading a value. The
 * background takes the project's colour when the panel is built and is set again on each project
 * colour change once the panel is registered as a listener.
 */
package com.lormevex.ui.panels.navigation;

import com.lormevex.events.Events;
import com.lormevex.events.listeners.ProjectColorEventListener;
import com.lormevex.ui.themes.ProjectColors;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class LinksNavigationPanel extends JPanel implements ProjectColorEventListener {

	JTabbedPane			navigationTabbedPane;
	JPanel				linkCategoryNavigationPanel;
	JPanel				linkDomainNavigationPanel;
	CategoryListPanel	categoryListPanel;
	DomainListPanel		domainListPanel;
	String				pid;

	public LinksNavigationPanel(final String pid) {
		this.pid = pid;
		setLayout(new BorderLayout(0, 0));
		navigationTabbedPane = new JTabbedPane(JTabbedPane.TOP);
		add(navigationTabbedPane);
		// Keeps the tab strip at least 320 pixels wide when the surrounding layout honours minimum
		// sizes.
		navigationTabbedPane.setMinimumSize(new Dimension(320, 21));

		// Category Tab
		linkCategoryNavigationPanel = new JPanel();
		linkCategoryNavigationPanel.setOpaque(false);
		linkCategoryNavigationPanel.setBorder(null);
		navigationTabbedPane.addTab("Category", null, linkCategoryNavigationPanel, null);
		linkCategoryNavigationPanel.setLayout(new BorderLayout(0, 0));
		categoryListPanel = new CategoryListPanel(pid);
		categoryListPanel.setOpaque(false);
		categoryListPanel.setBorder(null);
		linkCategoryNavigationPanel.add(categoryListPanel);

		// Domain Tab
		linkDomainNavigationPanel = new JPanel();
		linkDomainNavigationPanel.setOpaque(false);
		navigationTabbedPane.addTab("Domains", null, linkDomainNavigationPanel, null);
		linkDomainNavigationPanel.setLayout(new BorderLayout(0, 0));
		domainListPanel = new DomainListPanel(pid);
		domainListPanel.setOpaque(false);
		linkDomainNavigationPanel.add(domainListPanel);

		setBackground(ProjectColors.getProjectColor(pid).getColor());
		Events.projectColorEventListener.add(this);
	}

	public void reloadCategoryPanel() {
		categoryListPanel.reload("");
	}

	public void reloadDomainPanel() {
		domainListPanel.reload("");
	}

	public boolean isCategoryPanelSelected() {
		// Compares by identity against the wrapper panel that was added as the tab, not the inner
		// list panel, because the tabbed pane returns the component it was given.
		if (navigationTabbedPane.getSelectedComponent() == linkCategoryNavigationPanel) {
			return true;
		}
		return false;
	}

	public boolean isDomainPanelSelected() {
		if (navigationTabbedPane.getSelectedComponent() == linkDomainNavigationPanel) {
			return true;
		}
		return false;
	}

	/**
	 * True when nothing is selected in the category list, however many entries the list holds.
	 */
	public boolean isCategoryListEmpty() {
		return categoryListPanel.getCategoryList().isSelectionEmpty();
	}

	public boolean isDomainListEmpty() {
		return domainListPanel.getDomainList().isSelectionEmpty();
	}

	/**
	 * Needs a selection: with none, getSelectedValue returns null and toString throws. Picking the
	 * first row returns the literal "[All Categories]" text, not the empty string that the
	 * selection event carries.
	 */
	public String getSelectedCategory() {
		return categoryListPanel.getCategoryList().getSelectedValue().toString();
	}

	public String getSelectedDomain() {
		return domainListPanel.getDomainList().getSelectedValue().toString();
	}

	@Override
	public void handleProjectColorChangeEvent(String projectFilePath) {
		// Looks the colour up by the stored project key, so the argument passed in is not used.
		setBackground(ProjectColors.getProjectColor(pid).getColor());
	}

	@Override
	public String getProjectFilePath() {
		return pid;
	}
}
