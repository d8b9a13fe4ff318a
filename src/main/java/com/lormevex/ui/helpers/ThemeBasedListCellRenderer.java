/*
 * Recolours the default list cell from the project's chosen colour. Selected cells take that
 * colour as background with much lighter text. Other cells alternate white and light grey rows
 * with darker text.
 */
package com.lormevex.ui.helpers;

import com.lormevex.ui.themes.ProjectColors;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * List cells in the project's colours, as LinksTable colours its cells.
 */
public class ThemeBasedListCellRenderer extends DefaultListCellRenderer {
	String pid;

	public ThemeBasedListCellRenderer(String pid) {
		this.pid = pid;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (isSelected) {
			// The colour is looked up on each render, so a choice stored through
			// ProjectColors.setProjectColor shows at the next repaint.
			c.setBackground(ProjectColors.getProjectColor(pid).getColor());
			c.setForeground(ProjectColors.getProjectColor(pid).getColor().brighter().brighter().brighter());
		} else {
			// Even indexes (0, 2, …) get white and odd ones the light grey.
			c.setBackground((index % 2 == 0) ? ProjectColors.getLinksTableAlternateRowColor1() : ProjectColors.getLinksTableAlternateRowColor2());
			c.setForeground(ProjectColors.getProjectColor(pid).getColor().darker().darker());
		}
		return c;
	}
}
