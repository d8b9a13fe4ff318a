/*
 * Header of a link's analytics view: two stacked labels for the short and long url, and a Close
 * button on the right. The button fires the close-analytics event for the project the header was
 * built with. The setters replace label text but keep the fixed prefixes.
 */
package com.lormevex.ui.panels.analytics;

import com.lormevex.events.Events;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Short url and long url of a link report, with the Close button.
 */
public class AnalyticsHeaderPanel extends JPanel {
	private JLabel lblId;
	private JLabel lblLongUrl;

	public AnalyticsHeaderPanel(final String projectFilePath) {
		// Transparent so the enclosing panel's background shows through.
		setOpaque(false);
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(5, 5));

		JPanel urlsPanel = new JPanel(new GridLayout(2, 1));
		urlsPanel.setOpaque(false);
		lblId = new JLabel("Short URL: ");
		urlsPanel.add(lblId);
		lblLongUrl = new JLabel("Long URL: ");
		urlsPanel.add(lblLongUrl);
		add(urlsPanel, BorderLayout.CENTER);

		JButton btnClose = new JButton("Close");
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The path captured at construction tells listeners which project's analytics view
				// to close.
				Events.fireCloseAnalyticsPanelEvent(projectFilePath);
			}
		});
		add(btnClose, BorderLayout.EAST);
	}

	public void setId(String id) {
		lblId.setText("Short URL: " + id);
	}

	public void setLongUrl(String longUrl) {
		lblLongUrl.setText("Long URL: " + longUrl);
	}
}
