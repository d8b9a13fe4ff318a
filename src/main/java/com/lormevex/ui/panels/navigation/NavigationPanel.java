/*
 * Builds a project's navigation column: a New Link button at the top and, below it, a vertical
 * split with the navigation type list above the value list for the chosen type. The type list
 * reports picks as navigation type selection events, and the value list reloads when it handles
 * such an event, so the two halves are linked only through those events. Both halves are built
 * with the same project key. The panel registers for project colour changes to keep its background
 * in step.
 */
package com.lormevex.ui.panels.navigation;

import com.lormevex.events.Events;
import com.lormevex.events.listeners.ProjectColorEventListener;
import com.lormevex.ui.themes.ProjectColors;
import com.lormevex.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

public class NavigationPanel extends JPanel implements ProjectColorEventListener {

	String					projectFilePath;
	NavigationTypeListPanel	navigationTypeListPanel;
	NavigationListPanel		navigationListPanel;
	private JPanel			newLinkBtnPanel;
	private JButton			btnNewLink;
	private JSeparator separator;

	public NavigationPanel(final String projectFilePath) {
		setBorder(new EmptyBorder(10, 10, 10, 10));

		this.projectFilePath = projectFilePath;
		setBackground(ProjectColors.getProjectColor(projectFilePath).getColor());
		setLayout(new BorderLayout(0, 0));

		newLinkBtnPanel = new JPanel();
		newLinkBtnPanel.setOpaque(false);
		add(newLinkBtnPanel, BorderLayout.NORTH);
		newLinkBtnPanel.setLayout(new BorderLayout(0, 0));

		btnNewLink = new JButton("New Link");
		btnNewLink.setOpaque(false);
		btnNewLink.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The button does no work itself; it only announces a new link request for this
				// project.
				Events.fireNewLinkEvent(projectFilePath);
			}
		});
		btnNewLink.setPreferredSize(new Dimension(117, 50));
		newLinkBtnPanel.add(btnNewLink, BorderLayout.CENTER);
		// Loads the icon from the classpath root and scales it to 24 by 24 pixels before setting
		// it.
		btnNewLink.setIcon(Utils.resizeIcon(new ImageIcon(getClass().getResource("/new-link-icon.png")), 24, 24));
		
		separator = new JSeparator();
		newLinkBtnPanel.add(separator, BorderLayout.SOUTH);

		JSplitPane splitPane = new JSplitPane();
		splitPane.setBorder(null);
		splitPane.setOpaque(false);
		// Gives the top pane a quarter of any extra height on resize, so the value list grows
		// faster than the type list.
		splitPane.setResizeWeight(0.25);
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		add(splitPane, BorderLayout.CENTER);

		navigationTypeListPanel = new NavigationTypeListPanel(projectFilePath);
		splitPane.setTopComponent(navigationTypeListPanel);

		navigationListPanel = new NavigationListPanel(projectFilePath);
		splitPane.setBottomComponent(navigationListPanel);

		Events.projectColorEventListener.add(this);
	}

	public void reload() {
		// Only the type list is rebuilt here; when its reload selects an entry, the resulting
		// selection event reaches the value list, which then reloads in turn.
		navigationTypeListPanel.reload();
	}

	@Override
	public void handleProjectColorChangeEvent(String projectFilePath) {
		setBackground(ProjectColors.getProjectColor(projectFilePath).getColor());
	}

	@Override
	public String getProjectFilePath() {
		return projectFilePath;
	}

}
