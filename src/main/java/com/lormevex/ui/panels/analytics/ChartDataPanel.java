/*
 * Shows a list of id and count entries as a scrollable two-column table; the first column's header
 * is the given title, and the second column holds the counts, right-aligned.
 */
package com.lormevex.ui.panels.analytics;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class ChartDataPanel extends JPanel {
	private JTable table;

	/**
	 * Create the panel.
	 */
	public ChartDataPanel(String title, ArrayList counts) {
		setLayout(new BorderLayout(0, 0));

		JScrollPane scrollPane = new JScrollPane();
		add(scrollPane, BorderLayout.CENTER);

		// One row per list element. Each element must be a Map with both id and count keys, since
		// a missing key makes toString throw. An empty list gives a table with headers only.
		String rowData[][] = new String[counts.size()][2];
		for (int i = 0; i< counts.size(); i++) {
			Map row = (Map) counts.get(i);
			rowData[i][0] = row.get("id").toString();
			rowData[i][1] = row.get("count").toString();
		}

		Object columnNames[] = {title, "Count" };
		table = new JTable(rowData, columnNames);
		scrollPane.setViewportView(table);

		DefaultTableCellRenderer rightRenderer = new DefaultTableCellRenderer();
		rightRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
		table.getColumnModel().getColumn(1).setCellRenderer( rightRenderer );
	}

}
