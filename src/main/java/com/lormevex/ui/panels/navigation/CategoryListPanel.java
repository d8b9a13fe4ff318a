/*
 * Shows the project's category presets in a single-selection list headed by an "[All Categories]"
 * entry, and turns each pick into a category selection event for the project key it was built
 * with. The constructor fills the list once through reload and only then attaches the selection
 * listener, so building the panel fires no event. Each later call to reload rebuilds the entries
 * from the database.
 */
package com.lormevex.ui.panels.navigation;

import com.lormevex.db.DB;
import com.lormevex.events.Events;
import com.lormevex.globals.Statics;
import com.lormevex.ui.helpers.ThemeBasedListCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CategoryListPanel extends JPanel {

	private static final long	serialVersionUID	= 335583089707353832L;
	private JList				categoryList;
	/**
	 * Project key used for the database lookup, the cell renderer and every fired event.
	 */
	String						pid;

	public CategoryListPanel(final String pid) {
		setOpaque(false);
		this.pid = pid;
		setLayout(new BorderLayout(0, 0));

		setCategoryList(new JList());
		getCategoryList().setBackground(Color.RED);
		getCategoryList().setOpaque(false);
		getCategoryList().setCellRenderer(
				new ThemeBasedListCellRenderer(pid));
		getCategoryList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(getCategoryList());
		scrollPane.setBorder(null);
		scrollPane.setOpaque(false);
		add(scrollPane, BorderLayout.CENTER);

		reload("");

		getCategoryList().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (getCategoryList().isSelectionEmpty()) {
					return;
				}
				// Index 0 is the "[All Categories]" entry and is sent as an empty string, so
				// receivers see no category filter; any other index sends the entry text.
				if (getCategoryList().getSelectedIndex() == 0) {
					Events.fireCategorySelectionEvent(pid, "");
				} else {
					Events.fireCategorySelectionEvent(pid, getCategoryList().getSelectedValue().toString());
				}
			}
		});
	}

	public void reload(final String selectedCategory) {
		// Installing a fresh model is what discards the old entries and the current selection, and
		// nothing is reselected afterwards.
		getCategoryList().removeAll();
		DefaultListModel listModel = new DefaultListModel();
		getCategoryList().setModel(listModel);

		// fetch all the categories from the database
		ArrayList<String> categoryArrayList = DB.getInstance(pid).getAllPresets(Statics.LINK_COLS[0]);
		if (Statics.DEBUG) System.out.println("categoryArrayList.size = " + categoryArrayList.size());
		// Entry 0 is always the placeholder, so database row i lands at index i + 1; for presets
		// ["Work", "News"] the list reads "[All Categories]", "Work", "News".
		listModel.add(0, "[All Categories]");
		for (int i = 0; i < categoryArrayList.size(); i++) {
			listModel.add(i + 1, categoryArrayList.get(i));
		}
	}

	public JList getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(JList categoryList) {
		this.categoryList = categoryList;
	}

}
