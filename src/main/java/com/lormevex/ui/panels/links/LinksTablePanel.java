/*
 * Lists a project's links in a table and reloads it when the category, domain or navigation list
 * selection changes. Each reload builds a new model from a DB query and installs it in the table.
 * A row selection listener turns the selected row into a link selection event for this pid,
 * reading from the model field that every reload replaces. The table is filled once at
 * construction, before the panel registers for events.
 */
package com.lormevex.ui.panels.links;

import com.lormevex.db.DB;
import com.lormevex.events.Events;
import com.lormevex.events.listeners.CategorySelectionEventListener;
import com.lormevex.events.listeners.DomainSelectionEventListener;
import com.lormevex.events.listeners.NavigationListSelectionEventListener;
import com.lormevex.events.listeners.ProjectColorEventListener;
import com.lormevex.globals.Statics;
import com.lormevex.ui.helpers.LinksTable;
import com.lormevex.ui.helpers.LinksTableModel;
import com.lormevex.ui.themes.ProjectColors;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LinksTablePanel extends JPanel implements CategorySelectionEventListener, DomainSelectionEventListener,
		ProjectColorEventListener, NavigationListSelectionEventListener {

	private LinksTable linksTable;
	/**
	 * Replaced on every reload; the selection listener reads rows from this field, so it must be
	 * the model installed in the table.
	 */
	LinksTableModel linksTableModel;
	String pid;

	public LinksTablePanel(String pid) {
		this.pid = pid;
		setLayout(new BorderLayout(0, 0));
		setBackground(ProjectColors.getProjectColor(pid).getColor());

		JScrollPane scrollPane = new JScrollPane();
		add(scrollPane);

		linksTable = new LinksTable(pid);
		linksTable.setRowHeight(32);
		scrollPane.setViewportView(linksTable);
		linksTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (Statics.DEBUG) {
					System.out.println(linksTable.getSelectedRow());
				}
				// getSelectedRow is -1 when nothing is selected; that case sends no event, so
				// listeners keep the last link they were given.
				if (linksTable.getSelectedRow() > -1) {
					Events.fireLinkSelectionEvent(pid, linksTableModel.getLink(linksTable.getSelectedRow()));
				}
			}
		});
		reloadTable();

		Events.categorySelectionEventListener.add(this);
		Events.domainSelectionEventListener.add(this);
		Events.projectColorEventListener.add(this);
		Events.navigationListSelectionEventListener.add(this);
	}

	public LinksTable getLinksTable() {
		return linksTable;
	}
	
	/**
	 * An empty category falls through to loading every link.
	 */
	public void reloadTable() {
		reloadTableForCategory("");
	}
	
	/**
	 * An empty value loads all links; otherwise the preset type and value go to the database
	 * query. presetValue must not be null.
	 */
	public void reloadTableForPreset(int presetType, String presetValue) {
		if (presetValue.isEmpty()) {
			linksTableModel = new LinksTableModel(pid, DB.getInstance(pid).getAllLinks());
		} else {
			linksTableModel = new LinksTableModel(pid, DB.getInstance(pid).getAllLinksForPreset(presetType, presetValue));
		}
		linksTable.setModel(linksTableModel);
	}

	public void reloadTableForCategory(String category) {
		// Null and empty both load every link.
		if (category != null && !category.isEmpty()) {
			// preset type 0 filters by category
			linksTableModel = new LinksTableModel(pid, DB.getInstance(pid).getAllLinksForPreset(0, category));
		} else {
			linksTableModel = new LinksTableModel(pid, DB.getInstance(pid).getAllLinks());
		}
		linksTable.setModel(linksTableModel);
	}

	public void reloadTableForDomain(String domain) {
		// Unlike the category filter, this checks only for an empty domain, so domain must be
		// non-null.
		if (domain.isEmpty()) {
			linksTableModel = new LinksTableModel(pid, DB.getInstance(pid).getAllLinks());
		} else {
			linksTableModel = new LinksTableModel(pid, DB.getInstance(pid).getAllLinksForDomain(domain));
		}
		linksTable.setModel(linksTableModel);
	}
	
	@Override
	public String getPID() {
		return pid;
	}

	@Override
	public void handleCategorySelectionEvent(String category) {
		reloadTableForCategory(category);	
	}

	@Override
	public void handleDomainSelectionEvent(String domain) {
		reloadTableForDomain(domain);
	}

	@Override
	public void handleProjectColorChangeEvent(String projectFilePath) {
		setBackground(ProjectColors.getProjectColor(pid).getColor());
	}

	@Override
	public String getProjectFilePath() {
		return pid;
	}

	@Override
	public void handleNavigationListSelectionEvent(int selectedTypeIndex, String selectedItem) {
		reloadTableForPreset(selectedTypeIndex, selectedItem);
	}
}
