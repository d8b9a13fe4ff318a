/*
 * Builds the main links view for one project: a navigation panel on the left and, on the right, a
 * vertical split with the links table above and the link detail panel below. All three child
 * panels receive the same pid. Database change events and project color events both call reload,
 * which refreshes the navigation panel.
 */
package com.lormevex.ui.panels.links;

import com.lormevex.events.Events;
import com.lormevex.events.listeners.LinkDBChangeEventListener;
import com.lormevex.events.listeners.ProjectColorEventListener;
import com.lormevex.pojo.Link;
import com.lormevex.ui.panels.navigation.NavigationPanel;
import com.lormevex.ui.themes.ProjectColors;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

public class LinksPanel extends JPanel implements LinkDBChangeEventListener, ProjectColorEventListener {

	private static final long serialVersionUID = -5181340982209582973L;
	
	private Long categoryFilter = 0l;

	protected LinksTablePanel linksTablePanel;
	LinkDetailPanel linkDetailPanel;
	private JSplitPane topBottomSplitPane;
	private NavigationPanel navigationPanel;
	String pid;

	/**
	 * Create the panel.
	 */
	public LinksPanel(String pid) {
		this.pid = pid;
		setBorder(new EmptyBorder(0, 0, 0, 0));
		setLayout(new BorderLayout(0, 0));
		setBackground(ProjectColors.getProjectColor(pid).getColor());

		JSplitPane leftRightSplitPane = new JSplitPane();
		// The left navigation side receives a quarter of any extra width when the window grows.
		leftRightSplitPane.setResizeWeight(0.25);
		leftRightSplitPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		leftRightSplitPane.setOneTouchExpandable(true);
		leftRightSplitPane.setMinimumSize(new Dimension(244, 400));
		add(leftRightSplitPane, BorderLayout.CENTER);

		topBottomSplitPane = new JSplitPane();
		topBottomSplitPane.setOneTouchExpandable(true);
		topBottomSplitPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		topBottomSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		leftRightSplitPane.setRightComponent(topBottomSplitPane);

		linksTablePanel = new LinksTablePanel(pid);
		linksTablePanel.setBorder(null);
		topBottomSplitPane.setTopComponent(linksTablePanel);

		navigationPanel = new NavigationPanel(pid);
		leftRightSplitPane.setLeftComponent(navigationPanel);

		linkDetailPanel = new LinkDetailPanel(pid);
		topBottomSplitPane.setBottomComponent(linkDetailPanel);
		topBottomSplitPane.setDividerLocation(0.75);
		// A resize weight of 0 gives all extra height gained later to the bottom detail panel, so
		// the table keeps its height.
		topBottomSplitPane.setResizeWeight(0d);
		
		// Registered after all children exist, since the handlers call reload on the navigation
		// panel.
		Events.linkDBChangeEventListener.add(this);
		Events.projectColorEventListener.add(this);
	}

	public void reload() {
		navigationPanel.reload();
	}
	
	public void reloadTableForDomain(String domain) {
		linksTablePanel.reloadTableForDomain(domain);
	}

	@Override
	public String getPID() {
		return pid;
	}

	@Override
	public void handleLinkDBChangeEvent(Link link) {
		reload();
	}

	@Override
	public void handleProjectColorChangeEvent(String projectFilePath) {
		setBackground(ProjectColors.getProjectColor(pid).getColor());
		reload();	
	}

	@Override
	public String getProjectFilePath() {
		return pid;
	}
	
}
