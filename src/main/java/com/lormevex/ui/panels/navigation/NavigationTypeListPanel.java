/*
 * Shows the fixed set of navigation types from Statics.PRESET_TITLE under a "Filter" title and
 * fires a navigation type selection event with the chosen index. Types from index 2 upward are
 * gated by FeatureController.ADVANCED_NAVIGATION; when it is off, picking one of them shows a
 * notice and snaps the selection back to the first type. The panel rebuilds itself whenever
 * presets are reported as updated, keeping the chosen type by its title text, and it recolours
 * itself on project colour changes.
 */
package com.lormevex.ui.panels.navigation;

import com.lormevex.events.Events;
import com.lormevex.events.listeners.PresetsDBEventListener;
import com.lormevex.events.listeners.ProjectColorEventListener;
import com.lormevex.globals.Statics;
import com.lormevex.license.FeatureController;
import com.lormevex.ui.helpers.ThemeBasedListCellRenderer;
import com.lormevex.ui.themes.ProjectColors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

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

public class NavigationTypeListPanel extends JPanel implements PresetsDBEventListener, ProjectColorEventListener {

	private static final long	serialVersionUID	= 335583089707353832L;
	private JList				list;
	String						projectFilePath;
	int							presetType;
	JLabel lblTitle;

	public NavigationTypeListPanel(final String projectFilePath) {
		this.projectFilePath = projectFilePath;
		this.presetType = presetType;
		setBackground(ProjectColors.getProjectColor(projectFilePath).getColor());
		setBorder(new EmptyBorder(0, 0, 10, 0));
		setOpaque(false);
		setLayout(new BorderLayout(0, 0));

		list = new JList();
		list.setFixedCellHeight(32);
		list.setOpaque(false);
		list.setCellRenderer(new ThemeBasedListCellRenderer(projectFilePath));
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setOpaque(false);
		scrollPane.setBackground(Color.BLACK);
		add(scrollPane, BorderLayout.CENTER);
		
		lblTitle = new JLabel("Filter");
		lblTitle.setPreferredSize(new Dimension(32, 32));
		lblTitle.setFont(new Font(lblTitle.getFont().getFontName(), Font.BOLD, 13));
		lblTitle.setHorizontalAlignment(SwingConstants.CENTER);
		add(lblTitle, BorderLayout.NORTH);
		
		list.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!list.isSelectionEmpty()) {
					// With the feature off, choosing index 3 shows the notice and calls
					// setSelectedIndex(0), which re-enters this listener with index 0 and so fires
					// a type selection event for the first type instead.
					if(FeatureController.ADVANCED_NAVIGATION == false && list.getSelectedIndex() >= 2){
						FeatureController.showFeatureNotAvailable("Please upgrade to use this Filter.");
						list.setSelectedIndex(0);
					}else{
						Events.fireNavigationTypeSelectionEvent(projectFilePath, list.getSelectedIndex());
					}
				}
			}
		});
		
		handleProjectColorChangeEvent(projectFilePath);
		
		Events.presetsDBEventListener.add(this);
		Events.projectColorEventListener.add(this);
		
		// Called after the listener is attached, so the initial selection of index 0 fires a type
		// selection event while the panel is still being built.
		reload();
	}

	public void reload() {
		// Captured before the model is replaced, because setModel clears the selection and the
		// text would otherwise be lost.
		String selectedItem = "";
		if (!list.isSelectionEmpty()) {
			selectedItem = list.getSelectedValue().toString();
		}
		
		list.removeAll();
		DefaultListModel listModel = new DefaultListModel();
		list.setModel(listModel);

		for (int i = 0; i < Statics.PRESET_TITLE.length; i++) {
			listModel.add(i, Statics.PRESET_TITLE[i]);
			// Matches by title text rather than by index, so a type keeps its selection even if
			// its position in the array changes.
			if (Statics.PRESET_TITLE[i].equals(selectedItem)) {
				list.setSelectedIndex(i);
			}
		}

		// Falls back to the first type when nothing was selected or the old title is gone; the
		// size check avoids selecting into an empty list when PRESET_TITLE has no entries.
		if (list.isSelectionEmpty() && listModel.getSize() > 0) {
			list.setSelectedIndex(0);
		}
	}

	@Override
	public String getProjectFilePath() {
		return projectFilePath;
	}

	@Override
	public void handlePresetsUpdatedEvent() {
		reload();
	}

	@Override
	public void handleProjectColorChangeEvent(String projectFilePath) {
		setBackground(ProjectColors.getProjectColor(projectFilePath).getColor());
		// The title colour is the project colour darkened twice, which keeps it readable against
		// the project-coloured background.
		lblTitle.setForeground(ProjectColors.getProjectColor(projectFilePath).getColor().darker().darker());
	}
}
