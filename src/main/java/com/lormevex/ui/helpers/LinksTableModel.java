/*
 * Adapts a list of Link objects to a read-only Swing table, one row per link and one column per
 * COL_* index. getValueAt maps each column index to one Link getter, and formats the update
 * timestamp as text. Column names follow the same index order, and LinksTable reads the COL_ID
 * column to find which link a row holds.
 */
package com.lormevex.ui.helpers;

import com.lormevex.pojo.Link;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class LinksTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 2808060092010197386L;

	/**
	 * These indices must follow the order of columnNames; getValueAt switches on them and
	 * LinksTable reads COL_ID.
	 */
	public static final int COL_ID = 0;
	public static final int COL_LINK = 1;
	public static final int COL_CATEGORY = 2;
	public static final int COL_SOURCE = 3;
	public static final int COL_MEDIUM = 4;
	public static final int COL_NAME = 5;
	public static final int COL_TERM = 6;
	public static final int COL_CONTENT = 7;
	public static final int COL_GENERATED_LINK = 8;
	public static final int COL_SHORT_LINK = 9;
	public static final int COL_UPDATED = 10;

	private String[] columnNames = { "ID", "Destination", "Category", "Source", "Medium", "Name", "Term", "Content",
			"UTM Link", "Short Link", "Updated" };

	// Project id
	String pid;

	/**
	 * Held as given; row numbers index this list directly.
	 */
	private ArrayList<Link> links;

	public LinksTableModel(String pid, ArrayList<Link> links) {
		this.pid = pid;
		this.links = links;
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		return links.size();
	}

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	@Override
	public Object getValueAt(int row, int col) {
		// Any column outside 0 to 10 yields an empty string.
		Object o = "";
		switch (col) {
		case COL_ID:
			o = links.get(row).getId();
			break;

		case COL_LINK:
			o = links.get(row).getLink();
			break;

		case COL_CATEGORY:
			o = links.get(row).getCategory();
			break;

		case COL_SOURCE:
			o = links.get(row).getUTMSource();
			break;

		case COL_MEDIUM:
			o = links.get(row).getUTMMedium();
			break;

		case COL_NAME:
			o = links.get(row).getUTMCampaignName();
			break;

		case COL_TERM:
			o = links.get(row).getUTMTerm();
			break;

		case COL_CONTENT:
			o = links.get(row).getUTMContent();
			break;

		case COL_GENERATED_LINK:
			o = links.get(row).getUTMLink();
			break;

		case COL_SHORT_LINK:
			o = links.get(row).getShortLink();
			break;

		case COL_UPDATED:
			// The timestamp is read as milliseconds since the epoch and shown in the default time
			// zone, so this column holds text, not a Date.
			Date d = new Date(links.get(row).getLastUpdatedTimeStamp());
			o = d.toString();
			break;

		}
		return o;

	}

	@Override
	public Class getColumnClass(int c) {
		// The class is taken from the first row; with no rows, or a null in that cell, it is Object.
		Object value = links.isEmpty() ? null : getValueAt(0, c);
		// Example: a first row with id 5L makes COL_ID report Long, while COL_UPDATED always
		// reports String.
		return (value != null) ? value.getClass() : Object.class;

	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// Every cell is read-only.
		return false;
	}

	private void printDebugData() {
		int numRows = links.size();

		for (int i = 0; i < numRows; i++) {
			System.out.println("--------------------------");
			System.out.println(i);
			System.out.println("--------------------------");
			System.out.println(links.get(i).toString());
			System.out.println("--------------------------");
		}
	}

	public Link getLink(int row) {
		// Indexes the list in model order; a row outside the list throws
		// IndexOutOfBoundsException.
		return links.get(row);
	}

}
