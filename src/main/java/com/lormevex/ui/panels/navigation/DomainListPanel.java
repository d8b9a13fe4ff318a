/*
 * Shows domain presets the same way the category list shows categories: a single-selection list
 * headed by "[All Domains]" that turns each pick into a domain selection event for its project
 * key. The list is filled once in the constructor before the selection listener is attached, so
 * building the panel fires no event. Each call to reload replaces the entries from the database.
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

public class DomainListPanel extends JPanel {
	private static final long	serialVersionUID	= 335583089707353832L;
	private JList				domainList;
	String						pid;

	public DomainListPanel(final String pid) {
		setOpaque(false);
		this.pid = pid;
		setLayout(new BorderLayout(0, 0));

		setDomainList(new JList());
		getDomainList().setOpaque(false);
		getDomainList().setCellRenderer(new ThemeBasedListCellRenderer(pid));
		getDomainList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(getDomainList());
		scrollPane.setBorder(null);
		scrollPane.setOpaque(false);
		scrollPane.setBackground(Color.BLACK);
		add(scrollPane, BorderLayout.CENTER);
		
		reload("");

		getDomainList().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (getDomainList().isSelectionEmpty()) {
					return;
				}
				// Index 0 is the "[All Domains]" entry and is sent as an empty string; other
				// indexes send the entry text.
				if (getDomainList().getSelectedIndex() == 0) {
					Events.fireDomainSelectionEvent(pid, "");
				} else {
					Events.fireDomainSelectionEvent(pid, getDomainList().getSelectedValue().toString());
				}
			}
		});
	}

	public void reload(final String selectedCategory) {
		getDomainList().removeAll();
		// A fresh model drops all previous entries and the selection in one step, so after a
		// reload nothing is selected until the user picks again.
		DefaultListModel listModel = new DefaultListModel();
		getDomainList().setModel(listModel);

		ArrayList<String> categoryArrayList = DB.getInstance(pid).getAllPresets(Statics.LINK_COLS[1]);
		// The placeholder at index 0 shifts each preset down by one, so the third preset returned
		// ends up at index 3.
		listModel.add(0, "[All Domains]");
		for (int i = 0; i < categoryArrayList.size(); i++) {
			listModel.add(i + 1, categoryArrayList.get(i));
		}
	}

	public JList getDomainList() {
		return domainList;
	}

	public void setDomainList(JList domainList) {
		this.domainList = domainList;
	}
}
