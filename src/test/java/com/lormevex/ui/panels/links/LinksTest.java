package com.lormevex.ui.panels.links;

import static com.lormevex.TestApp.*;
import static org.junit.Assert.*;

import com.lormevex.db.DB;
import com.lormevex.events.Events;
import com.lormevex.globals.AppDetail;
import com.lormevex.pojo.Link;
import com.lormevex.ui.MainFrame;
import com.lormevex.ui.panels.WorkPanel;
import com.lormevex.ui.panels.navigation.LinksNavigationPanel;
import com.lormevex.ui.panels.navigation.NavigationPanel;
import com.lormevex.ui.panels.project.ProjectPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LinksTest {
	String path;
	ProjectPanel projectPanel;
	LinkEntryPanel newLinkPanel;
	LinksTablePanel linksTablePanel;
	LinkDetailPanel linkDetailPanel;

	@BeforeClass
	public static void startApp() {
		// shortening fails at once: nothing listens there
		System.setProperty("lormevex.google.url", "http://localhost:1/");
		start();
	}

	@Before
	public void openProject() throws Exception {
		path = new File(Files.createTempDirectory("links").toFile(), "links.llp").getAbsolutePath();
		onEdt(() -> Events.fireAddProjectTabEvent(new File(path)));
		WorkPanel workPanel = get(MainFrame.getInstance(), "workPanel");
		projectPanel = (ProjectPanel) workPanel.getSelectedComponent();
		newLinkPanel = get(projectPanel, "newLinkPanel");
		LinksPanel linksPanel = get(projectPanel, "linksPanel");
		linksTablePanel = linksPanel.linksTablePanel;
		linkDetailPanel = linksPanel.linkDetailPanel;
		messages.clear();
	}

	static List<JButton> buttons(Container container, String text) {
		List<JButton> found = new ArrayList<JButton>();
		for (Component c : container.getComponents()) {
			if (c instanceof JButton && text.equals(((JButton) c).getText())) {
				found.add((JButton) c);
			} else if (c instanceof Container) {
				found.addAll(buttons((Container) c, text));
			}
		}
		return found;
	}

	static void click(JButton button) {
		onEdt(() -> button.doClick());
	}

	/**
	 * Types each non-null value with its field's "+" button: category, destination, source,
	 * medium, campaign, term, content.
	 */
	static void enter(LinkEntryPanel panel, String... values) {
		List<JButton> plus = buttons(panel, "+");
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				answers.add(values[i]);
				click(plus.get(i));
			}
		}
	}

	/**
	 * Opens the New Link form with the navigation panel's button and enters the values.
	 */
	void newLink(String... values) {
		NavigationPanel navigationPanel = get(get(projectPanel, "linksPanel"), "navigationPanel");
		click(get(navigationPanel, "btnNewLink"));
		assertTrue(newLinkPanel.isVisible());
		enter(newLinkPanel, values);
	}

	static String utmLink(LinkEntryPanel panel) {
		return ((JTextArea) get(panel, "utmLinkTextArea")).getText();
	}

	static List<Object> items(JComboBox<?> comboBox) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < comboBox.getItemCount(); i++) {
			items.add(comboBox.getItemAt(i));
		}
		return items;
	}

	ArrayList<Link> links() {
		return DB.getInstance(path).getAllLinks();
	}

	/**
	 * Categories of the table's rows.
	 */
	List<Object> rows() {
		JTable table = linksTablePanel.getLinksTable();
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < table.getRowCount(); i++) {
			rows.add(table.getModel().getValueAt(i, 2));
		}
		return rows;
	}

	@Test
	public void savesNewLinksWithTheUtmLinkInTheQueryOrTheFragment() throws Exception {
		newLink("Spring", "https://example.com/shop?id=7", "newsletter", "email", "spring sale", "t1", "c1");
		String expected = "https://example.com/shop?id=7&utm_source=newsletter&utm_medium=email&utm_campaign=spring+sale&utm_term=t1&utm_content=c1";
		assertEquals(expected, utmLink(newLinkPanel));
		click(buttons(newLinkPanel, "Copy").get(0));
		assertEquals(expected, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		click(buttons(newLinkPanel, "Save").get(0));

		assertEquals("[Unable to generate the short url]", messages.toString());
		assertEquals(1, links().size());
		assertEquals(expected, links().get(0).getUTMLink());
		assertEquals("c1", links().get(0).getUTMContent());
		assertEquals("", links().get(0).getShortLink());
		assertFalse(newLinkPanel.isVisible());
		assertEquals(1, linksTablePanel.getLinksTable().getRowCount());
		assertEquals(expected, ((JTextArea) get(linkDetailPanel, "generatedLinkTextArea")).getText());

		// the lists offer the project's values, each in its own list
		newLink();
		assertEquals("[, c1]", items(get(newLinkPanel, "contentComboBox")).toString());
		assertEquals("[, t1]", items(get(newLinkPanel, "termComboBox")).toString());

		enter(newLinkPanel, "Spring", "https://example.com/", "ads");
		onEdt(() -> ((JCheckBox) get(newLinkPanel, "fragmentCheckBox")).doClick());
		assertEquals("https://example.com/#utm_source=ads", utmLink(newLinkPanel));
		click(buttons(newLinkPanel, "Save").get(0));
		assertEquals(2, links().size());
		assertEquals("https://example.com/#utm_source=ads", DB.getInstance(path).getLastAddedLink().getUTMLink());
	}

	@Test
	public void aLinkWithoutCategoryIsNotStoredAndCancelStoresNothing() {
		newLink(null, "https://example.com/a");
		click(buttons(newLinkPanel, "Save").get(0));
		assertEquals(0, links().size());

		newLink("Spring", "https://example.com/b");
		click(buttons(newLinkPanel, "Cancel").get(0));
		assertFalse(newLinkPanel.isVisible());
		assertEquals(0, links().size());
	}

	@Test
	public void editDuplicateCopyAndDeleteFromTheDetailPanel() throws Exception {
		newLink("Spring", "https://example.com/", "newsletter", "email");
		click(buttons(newLinkPanel, "Save").get(0));
		long id = links().get(0).getId();

		click(get(linkDetailPanel, "btnEdit"));
		LinkEntryPanel editLinkPanel = get(projectPanel, "editLinkPanel");
		assertTrue(editLinkPanel.isVisible());
		assertEquals("Spring", ((JComboBox<?>) get(editLinkPanel, "categoryComboBox")).getSelectedItem());
		assertEquals("email", ((JComboBox<?>) get(editLinkPanel, "mediumComboBox")).getSelectedItem());
		enter(editLinkPanel, null, null, null, "social");
		click(buttons(editLinkPanel, "Save").get(0));
		assertEquals(1, links().size());
		Link edited = DB.getInstance(path).getLinkForId(id);
		assertEquals("social", edited.getUTMMedium());
		assertEquals("https://example.com/?utm_source=newsletter&utm_medium=social", edited.getUTMLink());

		click(get(linkDetailPanel, "btnDuplicate"));
		assertEquals(2, links().size());
		assertEquals("https://example.com/?utm_source=newsletter&utm_medium=social", links().get(1).getUTMLink());

		messages.clear();
		click(get(linkDetailPanel, "btnCopyLink"));
		assertEquals("[UTM Link Copied\nhttps://example.com/?utm_source=newsletter&utm_medium=social]", messages.toString());
		assertEquals(edited.getUTMLink(), Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

		click(get(linkDetailPanel, "btnDelete"));
		assertEquals(1, links().size());
		assertNull(DB.getInstance(path).getLinkForId(id));
		assertEquals("", ((JTextArea) get(linkDetailPanel, "generatedLinkTextArea")).getText());
	}

	@Test
	public void filtersTheTableByTypeAndValue() {
		newLink("Spring", "https://example.com/a", "newsletter");
		click(buttons(newLinkPanel, "Save").get(0));
		newLink("Summer", "https://shop.example.org/b", "ads");
		click(buttons(newLinkPanel, "Save").get(0));
		messages.clear();

		NavigationPanel navigationPanel = get(get(projectPanel, "linksPanel"), "navigationPanel");
		JList<?> types = get(get(navigationPanel, "navigationTypeListPanel"), "list");
		JList<?> values = get(get(navigationPanel, "navigationListPanel"), "list");

		onEdt(() -> types.setSelectedIndex(0));
		assertEquals("[[All], Spring, Summer]", values.getModel().toString());
		onEdt(() -> values.setSelectedIndex(2));
		assertEquals("[Summer]", rows().toString());
		onEdt(() -> values.setSelectedIndex(0));
		assertEquals(2, rows().size());

		onEdt(() -> types.setSelectedIndex(1));
		assertEquals("[[All], example.com, shop.example.org]", values.getModel().toString());
		onEdt(() -> values.setSelectedIndex(1));
		assertEquals("[Spring]", rows().toString());

		// from type 2 on the trial edition shows the upgrade notice
		onEdt(() -> types.setSelectedIndex(2));
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).startsWith("Please upgrade to use this Filter."));
		assertEquals(0, types.getSelectedIndex());

		AppDetail.edition = 1;
		onEdt(() -> Events.fireLicenseVerifiedEvent());
		onEdt(() -> types.setSelectedIndex(2));
		assertEquals("[[All], ads, newsletter]", values.getModel().toString());
		onEdt(() -> values.setSelectedIndex(1));
		assertEquals("[Summer]", rows().toString());
		AppDetail.edition = 0;
		onEdt(() -> Events.fireLicenseVerifiedEvent());

		// the category and domain tabs filter the same project's table
		LinksNavigationPanel[] linksNavigationPanel = new LinksNavigationPanel[1];
		onEdt(() -> linksNavigationPanel[0] = new LinksNavigationPanel(path));
		onEdt(() -> linksNavigationPanel[0].setVisible(true));
		JList<?> categories = get(get(linksNavigationPanel[0], "categoryListPanel"), "categoryList");
		onEdt(() -> categories.setSelectedValue("Spring", false));
		assertEquals("[Spring]", rows().toString());
		JList<?> domains = get(get(linksNavigationPanel[0], "domainListPanel"), "domainList");
		onEdt(() -> domains.setSelectedValue("https://shop.example.org/b", false));
		assertEquals("[Summer]", rows().toString());
		onEdt(() -> domains.setSelectedIndex(0));
		assertEquals(2, rows().size());
	}
}
