/*
 * Builds the tab pop-up for one project: an item per ProjectColors constant, painted in its
 * colour, then a separator and Close Project. Both kinds of item act on the path the menu was
 * built with.
 */
package com.lormevex.ui.menus;

import com.lormevex.events.Events;
import com.lormevex.ui.themes.ProjectColors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Project tab menu: one item per colour, then Close Project.
 */
public class ProjectTabPopUpMenu extends JPopupMenu {

	public ProjectTabPopUpMenu(final String projectFilePath) {
		// Items follow the enum's declaration order, so a new constant adds an item with no other
		// change.
		for (final ProjectColors projectColor : ProjectColors.values()) {
			JMenuItem colorItem = new JMenuItem(projectColor.getTitle());
			colorItem.setBackground(projectColor.getColor());
			colorItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ProjectColors.setProjectColor(projectFilePath, projectColor);
				}
			});
			add(colorItem);
		}

		addSeparator();

		JMenuItem closeItem = new JMenuItem("Close Project");
		closeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Events.fireCloseProjectTabEvent(projectFilePath);
			}
		});
		add(closeItem);
	}
}
