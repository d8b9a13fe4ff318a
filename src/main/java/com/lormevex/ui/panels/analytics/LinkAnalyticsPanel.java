/*
 * Builds a panel for one link's analytics: a header with the short id and long URL on top, and a
 * tabbed pane with one tab per period. Each tab holds an AnalyticsTabPanel filled from that
 * period's part of the response. The constructor sets up the tabs and calls loadLinkData, which
 * fetches and parses the response with Gson, adds the header and hands the analytics map to
 * extractAnalaytics. extractAnalaytics builds each tab through getAnalyticsTabPanel. A
 * raw-response tab and console output appear only when Statics.DEBUG is set.
 */
package com.lormevex.ui.panels.analytics;

import com.google.gson.Gson;
import com.lormevex.globals.Statics;
import com.lormevex.license.FeatureController;
import com.lormevex.pojo.Link;
import com.lormevex.ui.themes.ProjectColors;
import com.lormevex.utils.Utils;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public class LinkAnalyticsPanel extends JPanel {

	Link link;

	String projectFilePath;
	/**
	 * Created in every case but placed in a tab only under DEBUG; it receives the raw response
	 * first and later the analytics map's text.
	 */
	JTextArea jsonResponseTextArea;
	JTabbedPane tabbedPane;
	private JPanel panel;

	public LinkAnalyticsPanel(String projectFilePath, Link link) {
		this.projectFilePath = projectFilePath;
		this.link = link;
		// The background takes the colour tied to this project file path.
		setBackground(ProjectColors.getProjectColor(projectFilePath).getColor());
		setLayout(new BorderLayout(0, 0));

		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		add(tabbedPane, BorderLayout.CENTER);

		JScrollPane scrollPane = new JScrollPane();

		if (Statics.DEBUG) {
			tabbedPane.addTab("Response", null, scrollPane, "Response");
		}

		jsonResponseTextArea = new JTextArea();
		scrollPane.setViewportView(jsonResponseTextArea);

		loadLinkData();
	}

	public void loadLinkData() {
		String response = Utils.fetchAnalyticsResponseForShortUrl(link.getShortLink());
		// The raw response goes into the text area before parsing, so it is there even when
		// parsing fails.
		jsonResponseTextArea.setText(response);

		try {

			Gson gson = new Gson();
			HashMap res = gson.fromJson(response, HashMap.class);
			AnalyticsHeaderPanel analyticsSummaryPanel = new AnalyticsHeaderPanel(projectFilePath);
			// Gson returns null for a null or empty response, so the header and tabs are added
			// only when parsing produced a map.
			if (res != null) {
				if (res.containsKey("id")) {
					analyticsSummaryPanel.setId(res.get("id").toString());
				}
				if (res.containsKey("longUrl")) {
					analyticsSummaryPanel.setLongUrl(res.get("longUrl").toString());
				}
				// The header takes this panel's NORTH slot, above the tabbed pane in CENTER.
				add(analyticsSummaryPanel, BorderLayout.NORTH);

				if (res.containsKey("analytics")) {
					Map analytics = (Map) res.get("analytics");
					extractAnalaytics(analytics);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void extractAnalaytics(Map analytics) {
		// Replaces the raw response in the debug text area with the analytics map's text.
		jsonResponseTextArea.setText(analytics.toString());

		// Positions are counted from the current tab count, so the disabling loop hits the four
		// period tabs whether or not the debug Response tab holds index 0. With DEBUG, startIndex
		// is 1 and tabs 1 to 4 are disabled.
		int startIndex = this.tabbedPane.getTabCount();
		Map twoHours = (Map) analytics.get("twoHours");
		AnalyticsTabPanel twoHoursAnalyticsTabPanel = getAnalyticsTabPanel(twoHours);
		// Tab titles carry the short-URL click count, e.g. a count of 15 gives "2 Hours (15)".
		tabbedPane.addTab(String.format("2 Hours (%s)", twoHoursAnalyticsTabPanel.getShortUrlClicks()), null, twoHoursAnalyticsTabPanel, "Last Two Hours");

		Map day = (Map) analytics.get("day");
		AnalyticsTabPanel dayAnalyticsTabPanel = getAnalyticsTabPanel(day);
		tabbedPane.addTab(String.format("Day (%s)", dayAnalyticsTabPanel.getShortUrlClicks()), null, dayAnalyticsTabPanel, "Last 1 Day");

		Map week = (Map) analytics.get("week");
		AnalyticsTabPanel weekAnalyticsTabPanel = getAnalyticsTabPanel(week);
		tabbedPane.addTab(String.format("Week (%s)", weekAnalyticsTabPanel.getShortUrlClicks()), null, weekAnalyticsTabPanel, "Last 1 Week");

		Map month = (Map) analytics.get("month");
		AnalyticsTabPanel monthAnalyticsTabPanel = getAnalyticsTabPanel(month);
		tabbedPane.addTab(String.format("Month (%s)", monthAnalyticsTabPanel.getShortUrlClicks()), null, monthAnalyticsTabPanel, "Last 1 Month");


		// Without the advanced analytics feature, the four time-limited tabs stay visible but
		// disabled; All Time is added after this loop and so stays enabled.
		if (!FeatureController.ANALYTICS_ADVANCED) {
			for (int i=0; i < 4; i++) {
				tabbedPane.setEnabledAt(startIndex + i, false);
			}
		}

		Map allTime = (Map) analytics.get("allTime");
		AnalyticsTabPanel allTimeAnalyticsTabPanel = getAnalyticsTabPanel(allTime);
		tabbedPane.addTab(String.format("All Time (%s)", allTimeAnalyticsTabPanel.getShortUrlClicks()), null, allTimeAnalyticsTabPanel, "All Time");
	}

	/**
	 * Copies each key present in the period map into a new AnalyticsTabPanel, leaving absent keys
	 * unset; the map itself must not be null. Click counts go through Long.parseLong and back to
	 * text, so "015" becomes "15". A value that is not an integer string throws
	 * NumberFormatException, which ends in loadLinkData's catch.
	 */
	public AnalyticsTabPanel getAnalyticsTabPanel(Map map) {
		AnalyticsTabPanel analyticsTabPanel = new AnalyticsTabPanel();
		if (map.containsKey("shortUrlClicks")) {
			Long shortUrlClicks = Long.parseLong(map.get("shortUrlClicks").toString());
			analyticsTabPanel.setShortUrlClicks(shortUrlClicks.toString());
		}

		if (map.containsKey("longUrlClicks")) {
			Long longUrlClicks = Long.parseLong(map.get("longUrlClicks").toString());
			analyticsTabPanel.setLongUrlClicks(longUrlClicks.toString());
		}

		if (map.containsKey("referrers")) {
			// The cast to ArrayList matches the list type Gson builds for JSON arrays in untyped
			// parsing.
			ArrayList referrers = (ArrayList)map.get("referrers");
			analyticsTabPanel.setReferrers(referrers);
			if (Statics.DEBUG) {
				System.out.print(String.format("referrers length = %s", referrers.size()));
			}
		}

		if (map.containsKey("countries")) {
			ArrayList countries = (ArrayList)map.get("countries");
			analyticsTabPanel.setCountries(countries);
		}

		if (map.containsKey("browsers")) {
			ArrayList browsers = (ArrayList)map.get("browsers");
			analyticsTabPanel.setBrowsers(browsers);
		}

		if (map.containsKey("platforms")) {
			ArrayList platforms = (ArrayList)map.get("platforms");
			analyticsTabPanel.setPlatforms(platforms);
		}

		return analyticsTabPanel;
	}

}
