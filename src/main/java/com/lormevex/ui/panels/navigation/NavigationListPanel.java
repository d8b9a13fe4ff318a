/*
 * Lists the values available for one navigation type, such as presets of a link column or distinct
 * destination domains, under a title that names that type. Each pick is reported as a navigation
 * list selection event carrying the project key, the current type index and the picked text.
 * reload stores the type index in a field, and the selection listener reads that field when it
 * fires, so every event carries the type that was last loaded. When told that a new type was
 * chosen, the panel reloads for that type and keeps the previously selected text selected if the
 * new list contains it.
 */
package com.lormevex.ui.panels.navigation;

import com.lormevex.db.DB;
import com.lormevex.events.Events;
import com.lormevex.events.listeners.NavigationTypeSelectionEventListener;
import com.lormevex.events.listeners.ProjectColorEventListener;
import com.lormevex.globals.Statics;
import com.lormevex.ui.helpers.ThemeBasedListCellRenderer;
import com.lormevex.ui.themes.ProjectColors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NavigationListPanel extends JPanel implements NavigationTypeSelectionEventListener, ProjectColorEventListener {

	private static final long		serialVersionUID	= 335583089707353832L;
	private JList					list;
	String							projectFilePath;
	/**
	 * Index of the navigation type currently shown; reload uses it to pick both the title from
	 * Statics.PRESET_TITLE and the data source.
	 */
	int								presetType;
	JLabel							lblTitle;

	public NavigationListPanel(final String projectFilePath) {
		this.projectFilePath = projectFilePath;
		setBackground(ProjectColors.getProjectColor(projectFilePath).getColor());
		setBorder(new EmptyBorder(5, 0, 0, 0));
		this.presetType = presetType;
		setOpaque(false);
		setLayout(new BorderLayout(0, 0));

		list = new JList();
		list.setOpaque(false);
		list.setFixedCellHeight(32);
		list.setCellRenderer(new ThemeBasedListCellRenderer(projectFilePath));
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setOpaque(false);
		scrollPane.setBackground(Color.BLACK);
		add(scrollPane, BorderLayout.CENTER);

		list.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!list.isSelectionEmpty()) {
					if (list.getSelectedIndex() == 0) {
						// Row 0 is the "[All]" entry and is reported as an empty string.
						Events.fireNavigationListSelectionEvent(projectFilePath, presetType, "");
					} else {
						Events.fireNavigationListSelectionEvent(projectFilePath, presetType, list.getSelectedValue().toString());
					}
				}
			}
		});

		lblTitle = new JLabel("Title");
		lblTitle.setPreferredSize(new Dimension(28, 32));
		lblTitle.setFont(new Font(lblTitle.getFont().getFontName(), Font.BOLD, 13));
		lblTitle.setHorizontalAlignment(SwingConstants.CENTER);
		add(lblTitle, BorderLayout.NORTH);

		// Must run after lblTitle exists, because it recolours the label.
		handleProjectColorChangeEvent(projectFilePath);

		Events.navigationTypeSelectionEventListener.add(this);
		Events.projectColorEventListener.add(this);

		// Runs after the listener is attached, so the initial selection of "[All]" already fires a
		// selection event with type 0 and an empty value.
		reload(0, "");
	}

	public void reload(int presetType, String selectedItem) {
		this.presetType = presetType;
		lblTitle.setText(Statics.PRESET_TITLE[presetType]);

		list.removeAll();
		DefaultListModel listModel = new DefaultListModel();
		list.setModel(listModel);

		ArrayList<String> arrayList;
		// Type 1 reads distinct domains from destination links; every other type reads presets of
		// the link column with the same index in Statics.LINK_COLS.
		if (presetType == 1) {
			arrayList = DB.getInstance(this.projectFilePath).getAllDistinctDomainsFromDestinationLinks();
		} else {
			arrayList = DB.getInstance(this.projectFilePath).getAllPresets(Statics.LINK_COLS[presetType],true);
		}

		listModel.add(0, "[All]");
		// Selecting the placeholder first leaves a selection in place when the previous value is
		// absent, and a later match moves it. With entries ["a.com", "b.com"] and selectedItem
		// "b.com", index 0 is selected first and then index 2, and each change fires the listener.
		list.setSelectedIndex(0);
		for (int i = 0; i < arrayList.size(); i++) {
			listModel.add(i + 1, arrayList.get(i));
			if (arrayList.get(i).toString().equals(selectedItem)) {
				list.setSelectedIndex(i + 1);
			}
		}
	}

	@Override
	public String getProjectFilePath() {
		return projectFilePath;
	}

	@Override
	public void handleNavigationTypeSelectionEvent(int selectedTypeIndex) {
		// Passes the selected text on so the reload can reselect it; "[All]" is passed too and
		// matches no entry, which leaves row 0 selected.
		if (list.isSelectionEmpty()) {
			reload(selectedTypeIndex, "");
		} else {
			reload(selectedTypeIndex, list.getSelectedValue().toString());
		}
	}

	@Override
	public void handleProjectColorChangeEvent(String projectFilePath) {
		setBackground(ProjectColors.getProjectColor(projectFilePath).getColor());
		// The title uses the project colour darkened twice, so it stands out against the same
		// colour behind it.
		lblTitle.setForeground(ProjectColors.getProjectColor(projectFilePath).getColor().darker().darker());
	}

}
