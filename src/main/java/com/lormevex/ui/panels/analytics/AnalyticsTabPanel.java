/*
 * One time window of a link's analytics: short and long url click counts above a 2 by 2 grid of
 * ChartDataPanel tables. Each dimension setter appends a new chart rather than replacing one. A
 * fifth call therefore widens the grid to three columns, since GridLayout keeps the two rows.
 */
package com.lormevex.ui.panels.analytics;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One time window of a link report: its click counts and a table per dimension.
 */
public class AnalyticsTabPanel extends JPanel {
	/**
	 * Only the short url count is kept apart from its label, so getShortUrlClicks returns the last
	 * value set, "0" before any.
	 */
	private String shortUrlClicks = "0";
	private JLabel lblShortUrlClicks;
	private JLabel lblLongUrlClicks;
	private JPanel chartsPanel;

	public AnalyticsTabPanel() {
		setLayout(new BorderLayout(0, 0));

		JPanel clicksPanel = new JPanel(new GridLayout(1, 2));
		lblShortUrlClicks = new JLabel("Short URL Clicks: 0");
		clicksPanel.add(lblShortUrlClicks);
		lblLongUrlClicks = new JLabel("Long URL Clicks: 0");
		clicksPanel.add(lblLongUrlClicks);
		add(clicksPanel, BorderLayout.NORTH);

		chartsPanel = new JPanel(new GridLayout(2, 2, 5, 5));
		add(chartsPanel, BorderLayout.CENTER);
	}

	public String getShortUrlClicks() {
		return shortUrlClicks;
	}

	public void setShortUrlClicks(String shortUrlClicks) {
		this.shortUrlClicks = shortUrlClicks;
		lblShortUrlClicks.setText("Short URL Clicks: " + shortUrlClicks);
	}

	public void setLongUrlClicks(String longUrlClicks) {
		lblLongUrlClicks.setText("Long URL Clicks: " + longUrlClicks);
	}

	/**
	 * Call order sets grid position: the first chart goes top left, the second top right, then the
	 * bottom row left to right.
	 */
	public void setReferrers(ArrayList referrers) {
		chartsPanel.add(new ChartDataPanel("Referrers", referrers));
	}

	public void setCountries(ArrayList countries) {
		chartsPanel.add(new ChartDataPanel("Countries", countries));
	}

	public void setBrowsers(ArrayList browsers) {
		chartsPanel.add(new ChartDataPanel("Browsers", browsers));
	}

	public void setPlatforms(ArrayList platforms) {
		chartsPanel.add(new ChartDataPanel("Platforms", platforms));
	}
}
