/*
 * Drives the running app through TestApp to check short links and their analytics. startApp runs
 * once and starts the local server and the app, and newProject gives each test a fresh project and
 * an empty messages list. The tests save links through the New Link form, then request each short
 * link over HTTP with fixed headers so that the recorded visit has a known referrer, country,
 * browser and system. They read the report's labels and tables through reflection. Other tests
 * change the edition, feature flags or the Google url, then restore them, to check what happens
 * with a paid edition and with calls that fail.
 */
package com.lormevex.ui.panels.analytics;

import static com.lormevex.TestApp.*;
import static org.junit.Assert.*;

import com.lormevex.db.AppDB;
import com.lormevex.db.AppDBParams;
import com.lormevex.db.DB;
import com.lormevex.events.Events;
import com.lormevex.globals.AppDetail;
import com.lormevex.license.FeatureController;
import com.lormevex.pojo.Link;
import com.lormevex.ui.helpers.LinksTable;
import com.lormevex.ui.panels.links.LinkEntryPanel;
import com.lormevex.ui.panels.links.LinksTablePanel;
import com.lormevex.ui.panels.project.ProjectPanel;
import com.lormevex.utils.Utils;

import java.awt.Component;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class AnalyticsTest {
	static String standIn;
	ProjectPanel projectPanel;

	/**
	 * The shortener url properties are set by startStandIn before start launches the app.
	 */
	@BeforeClass
	public static void startApp() throws Exception {
		standIn = startStandIn("1.0.0");
		start();
	}

	/**
	 * Clearing after openProject means dialogs shown while opening the project do not count in a
	 * test's message checks.
	 */
	@Before
	public void newProject() throws Exception {
		projectPanel = openProject("analytics");
		messages.clear();
	}

	/**
	 * The link the form last saved is read back from the project file's database.
	 */
	Link lastLink() {
		return DB.getInstance(projectPanel.getProjectFilePath()).getLastAddedLink();
	}

	/**
	 * Redirects are not followed, so the Location header and status come from the short link
	 * itself. The headers give the visit a news.example referrer, fr-FR language and Firefox on
	 * Windows, which the chart checks later expect. getHeaderField makes the request.
	 */
	static int visit(String shortLink, String location) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(shortLink).openConnection();
		c.setInstanceFollowRedirects(false);
		c.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:120.0) Gecko/20100101 Firefox/120.0");
		c.setRequestProperty("Accept-Language", "fr-FR,fr;q=0.9");
		c.setRequestProperty("Referer", "https://news.example/today");
		assertEquals(location, c.getHeaderField("Location"));
		return c.getResponseCode();
	}

	/**
	 * Throws if the cell holds null, since toString is called on it.
	 */
	static String cell(ChartDataPanel chartDataPanel, int row, int column) {
		return ((JTable) get(chartDataPanel, "table")).getValueAt(row, column).toString();
	}

	@Test
	public void savedLinksGetAShortLinkWhoseVisitsTheReportShows() throws Exception {
		// The values are category, destination and source, so the redirect target gains
		// utm_source=newsletter.
		saveNewLink(projectPanel, "Spring", "https://example.com/a", "newsletter");
		// No error dialog was answered while saving.
		assertTrue(messages.isEmpty());
		Link link = lastLink();
		assertTrue(link.getShortLink().startsWith(standIn));
		// This request is the one visit the report later counts as 1.
		assertEquals(301, visit(link.getShortLink(), "https://example.com/a?utm_source=newsletter"));

		Object linkDetailPanel = get(get(projectPanel, "linksPanel"), "linkDetailPanel");
		click(get(linkDetailPanel, "btnAnalytics"));
		LinkAnalyticsPanel report = get(projectPanel, "linkAnalyticsPanel");
		assertTrue(report.isVisible());
		JTabbedPane tabs = get(report, "tabbedPane");
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(tabs.getTitleAt(i) + (tabs.isEnabledAt(i) ? "" : " off"));
		}
		// the trial edition has only All Time
		assertEquals("[2 Hours (1) off, Day (1) off, Week (1) off, Month (1) off, All Time (1)]", titles.toString());

		// Index 4 is All Time, the only enabled tab for this edition.
		AnalyticsTabPanel allTime = (AnalyticsTabPanel) tabs.getComponentAt(4);
		assertEquals("Long URL Clicks: 1", ((JLabel) get(allTime, "lblLongUrlClicks")).getText());
		// The charts are in the order referrer, country, browser, system, matching the headers
		// sent by visit.
		Component[] charts = ((JPanel) get(allTime, "chartsPanel")).getComponents();
		assertEquals("news.example 1", cell((ChartDataPanel) charts[0], 0, 0) + " " + cell((ChartDataPanel) charts[0], 0, 1));
		assertEquals("FR", cell((ChartDataPanel) charts[1], 0, 0));
		assertEquals("Firefox", cell((ChartDataPanel) charts[2], 0, 0));
		assertEquals("Windows", cell((ChartDataPanel) charts[3], 0, 0));

		AnalyticsHeaderPanel header = find(report, AnalyticsHeaderPanel.class);
		assertEquals("Short URL: " + link.getShortLink(), ((JLabel) get(header, "lblId")).getText());
		click(buttons(header, "Close").get(0));
		// Close takes the report out of its parent and shows the links panel again.
		assertNull(report.getParent());
		assertTrue(((Component) get(projectPanel, "linksPanel")).isVisible());

		// without the analytics feature only the visit count shows
		FeatureController.ANALYTICS = false;
		// With the flag off, the click shows a plain message. The closer thread in TestApp answers
		// it and records the text. The flag is set back at once so later steps see the full
		// report.
		click(get(linkDetailPanel, "btnAnalytics"));
		FeatureController.ANALYTICS = true;
		assertEquals("[1 visits]", messages.toString());

		// the table menu refuses a link without a short link
		messages.clear();
		// selectedLink is set by reflection because the popup's first item acts on that field. An
		// empty short link makes it show the refusal message.
		Link noShortLink = new Link();
		noShortLink.setShortLink("");
		LinksTable linksTable = ((LinksTablePanel) get(get(projectPanel, "linksPanel"), "linksTablePanel")).getLinksTable();
		Field selectedLink = LinksTable.class.getDeclaredField("selectedLink");
		selectedLink.setAccessible(true);
		selectedLink.set(linksTable, noShortLink);
		click((JMenuItem) linksTable.getComponentPopupMenu().getComponent(0));
		assertEquals("[Short Link is empty thus analytics cannot be retrieved for the link.]", messages.toString());

		// BasicAnalytics fills its fields from the same response
		BasicAnalytics[] basicAnalytics = new BasicAnalytics[1];
		// BasicAnalytics is a Swing window, so it is built on the event thread and disposed at the
		// end.
		onEdt(() -> basicAnalytics[0] = new BasicAnalytics(link));
		assertEquals(link.getShortLink(), ((JTextField) get(basicAnalytics[0], "txtShorturl")).getText());
		assertEquals("1", ((JTextField) get(basicAnalytics[0], "txtAllTime")).getText());
		assertEquals("1", ((JTextField) get(basicAnalytics[0], "txtTwohours")).getText());

		// a JSON library may give nested objects as any kind of map
		Map<String, Object> window = new TreeMap<String, Object>();
		// A TreeMap holding an Integer still yields the string "2" from both readers.
		window.put("shortUrlClicks", 2);
		assertEquals("2", report.getAnalyticsTabPanel(window).getShortUrlClicks());
		assertEquals("2", basicAnalytics[0].getClickCount(window));
		onEdt(() -> basicAnalytics[0].dispose());
	}

	@Test
	public void bitlyIsOfferedToAPaidEditionWithAToken() throws Exception {
		// Under the trial edition the shortener choice panel is hidden.
		LinkEntryPanel trialPanel = get(projectPanel, "newLinkPanel");
		assertFalse(((JPanel) get(trialPanel, "linkShortenerPanel")).isVisible());

		// Edition 1 plus the licence event, with a Bitly token stored, makes new forms offer
		// Bitly. A new project is opened so its form is built after the change. The finally block
		// puts back edition 0 and removes the token for the other tests.
		AppDetail.edition = 1;
		onEdt(() -> Events.fireLicenseVerifiedEvent());
		AppDB.getInstance().setProperty(AppDBParams.DB_PARAM_BITLY_ACCESS_TOKEN, "test-token");
		try {
			projectPanel = openProject("bitly");
			LinkEntryPanel newLinkPanel = newLink(projectPanel, "Spring", "https://example.com/b");
			assertTrue(((JPanel) get(newLinkPanel, "linkShortenerPanel")).isVisible());
			click((JRadioButton) get(newLinkPanel, "rdbtnBitly"));
			click(buttons(newLinkPanel, "Save").get(0));
			assertTrue(messages.isEmpty());
			assertTrue(lastLink().getShortLink().startsWith(standIn));
			// Only category and destination were entered, so the target carries no utm parameters.
			assertEquals(301, visit(lastLink().getShortLink(), "https://example.com/b"));
		} finally {
			AppDB.getInstance().removeProperty(AppDBParams.DB_PARAM_BITLY_ACCESS_TOKEN);
			AppDetail.edition = 0;
			onEdt(() -> Events.fireLicenseVerifiedEvent());
		}
		// no token: bit.ly refuses
		assertEquals("", Utils.shortenUrlWithBitly("https://example.com/c"));
	}

	@Test
	public void failedCallsGiveAnEmptyShortLinkAndNoAnalytics() throws Exception {
		// The local server does not know this path, so the fetch gives null and the visit count
		// falls back to "0".
		Link unknown = new Link();
		unknown.setShortLink(standIn + "unknown");
		assertNull(Utils.fetchAnalyticsResponseForShortUrl(unknown.getShortLink()));
		assertEquals("0", Utils.getLinkVisits(unknown));

		String google = System.getProperty("lormevex.google.url");
		// Nothing is expected to listen on port 1, so the Google call fails and the short link
		// comes back empty.
		System.setProperty("lormevex.google.url", "http://localhost:1/");
		try {
			assertEquals("", Utils.shortenUrlWithGoogle("https://example.com/d"));
			LinkAnalyticsPanel[] report = new LinkAnalyticsPanel[1];
			// A report built for a link with no analytics has no tabs and no header panel.
			onEdt(() -> report[0] = new LinkAnalyticsPanel(projectPanel.getProjectFilePath(), unknown));
			assertEquals(0, ((JTabbedPane) get(report[0], "tabbedPane")).getTabCount());
			assertNull(find(report[0], AnalyticsHeaderPanel.class));
		} finally {
			System.setProperty("lormevex.google.url", google);
		}
	}
}
