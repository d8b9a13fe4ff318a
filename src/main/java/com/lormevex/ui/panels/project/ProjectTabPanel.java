/*
 * Builds the header component shown in a project's tab: the project name from Utils.getProjectName
 * and a borderless menu button. Clicking the button opens a ProjectTabPopUpMenu for the same
 * project file path.
 */
package com.lormevex.ui.panels.project;

import com.lormevex.ui.menus.ProjectTabPopUpMenu;
import com.lormevex.utils.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class ProjectTabPanel extends JPanel {
	String projectFilePath;
	
	/**
	 * Create the panel.
	 */
	public ProjectTabPanel(String projectFilePath) {
		this.projectFilePath = projectFilePath;
		// Being non-opaque lets the tab's own background show behind the label and button.
		setOpaque(false);
		GridBagLayout gridBagLayout = new GridBagLayout();
		setLayout(gridBagLayout);
		
		JLabel lblTitle = new JLabel(Utils.getProjectName(projectFilePath));
		GridBagConstraints gbc_lblTitle = new GridBagConstraints();
		gbc_lblTitle.gridx = 0;
		gbc_lblTitle.gridy = 0;
		// The title takes all spare width, and the button, at weight 0, keeps its own size.
		gbc_lblTitle.weightx = 1;
		add(lblTitle, gbc_lblTitle);
		
		final JButton btnX = new JButton("");
		btnX.setMinimumSize(new Dimension(20, 20));
		btnX.setAlignmentY(Component.TOP_ALIGNMENT);
		btnX.setBackground(Color.LIGHT_GRAY);
		btnX.setContentAreaFilled(false);
		btnX.setBounds(new Rectangle(0, 0, 20, 20));
		// The menu icon is scaled to a square whose side equals the title font size, so it matches
		// the text height.
		btnX.setIcon(Utils.resizeIcon(new ImageIcon(getClass().getResource("/menu.png")), 
				lblTitle.getFont().getSize(), lblTitle.getFont().getSize()));
		GridBagConstraints gbc_btnX = new GridBagConstraints();
		gbc_btnX.gridx = 1;
		gbc_btnX.gridy = 0;
		gbc_btnX.weightx = 0;
		add(btnX, gbc_btnX);
		btnX.setBorderPainted(false);
		
		final JPopupMenu menu = new ProjectTabPopUpMenu(projectFilePath);
		btnX.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The popup opens at the centre of the button, measured from the button's top-left
				// corner.
				menu.show(btnX, btnX.getWidth()/2, btnX.getHeight()/2);
			}	
		});
		
		
	}
}
