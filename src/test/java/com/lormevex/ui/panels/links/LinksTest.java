/*
 * Covers a project's links through the entry forms, the detail panel, the table menu and the
 * navigation filters of the running app. Each test opens a new project file in a new tab and takes
 * the entry form, table panel and detail panel from its ProjectPanel. It then drives the UI with
 * TestApp's helpers and compares what is shown with what DB reads from the file. The Google
 * shortener url points at a port on this machine where nothing listens, so each save shows a
 * refusal and stores an empty short link.
 */
package com.lormevex.ui.panels.links;

import static com.lormevex.TestApp.*;
import static org.junit.Assert.*;

import com.lormevex.db.DB;
import com.lormevex.events.Events;
import com.lormevex.globals.AppDetail;
import com.lormevex.pojo.Link;
import com.lormevex.ui.helpers.LinksTable;
import com.lormevex.ui.helpers.LinksTableModel;
import com.lormevex.ui.panels.navigation.LinksNavigationPanel;
import com.lormevex.ui.panels.project.ProjectPanel;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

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
		// The property is set before start, so every shortening call in the class uses that port.
		start();
	}

	@Before
	public void newProject() throws Exception {
		// openProject puts the file in a fresh temp directory, so every test starts with an empty
		// links table.
		projectPanel = openProject("links");
		path = projectPanel.getProjectFilePath();
		newLinkPanel = get(projectPanel, "newLinkPanel");
		LinksPanel linksPanel = get(projectPanel, "linksPanel");
		linksTablePanel = linksPanel.linksTablePanel;
		linkDetailPanel = linksPanel.linkDetailPanel;
		messages.clear();
	}

	/**
	 * Reads the UTM link that the entry form builds from its fields.
	 */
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
		// Reads the model rather than the view, at column 2, which holds the categories; the
		// filter checks below rely on the model itself holding only the matching rows.
		JTable table = linksTablePanel.getLinksTable();
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < table.getRowCount(); i++) {
			rows.add(table.getModel().getValueAt(i, 2));
		}
		return rows;
	}

	@Test
	public void savesNewLinksWithTheUtmLinkInTheQueryOrTheFragment() throws Exception {
		// Values go in field order: category, destination, source, medium, campaign, term and
		// content.
		newLink(projectPanel, "Spring", "https://example.com/shop?id=7", "newsletter", "email", "spring sale", "t1", "c1");
		// The destination already has a query, so the parameters follow with &, and the space in
		// the campaign becomes +.
		String expected = "https://example.com/shop?id=7&utm_source=newsletter&utm_medium=email&utm_campaign=spring+sale&utm_term=t1&utm_content=c1";
		assertEquals(expected, utmLink(newLinkPanel));
		click(buttons(newLinkPanel, "Copy").get(0));
		assertEquals(expected, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		click(buttons(newLinkPanel, "Save").get(0));

		// The link is still stored after shortening fails, with an empty short link; the form is
		// hidden and the link appears in both the table and the detail panel.
		assertEquals("[Unable to generate the short url]", messages.toString());
		assertEquals(1, links().size());
		assertEquals(expected, links().get(0).getUTMLink());
		assertEquals("c1", links().get(0).getUTMContent());
		assertEquals("", links().get(0).getShortLink());
		assertFalse(newLinkPanel.isVisible());
		assertEquals(1, linksTablePanel.getLinksTable().getRowCount());
		assertEquals(expected, ((JTextArea) get(linkDetailPanel, "generatedLinkTextArea")).getText());

		// the lists offer the project's values, each in its own list
		newLink(projectPanel);
		// Each list starts with an empty item, followed by the project's stored values for that
		// field only.
		assertEquals("[, c1]", items(get(newLinkPanel, "contentComboBox")).toString());
		assertEquals("[, t1]", items(get(newLinkPanel, "termComboBox")).toString());

		enter(newLinkPanel, "Spring", "https://example.com/", "ads");
		// Only three fields are filled. With the fragment box ticked the parameters follow #, and
		// the unfilled medium, campaign, term and content are left out.
		onEdt(() -> ((JCheckBox) get(newLinkPanel, "fragmentCheckBox")).doClick());
		assertEquals("https://example.com/#utm_source=ads", utmLink(newLinkPanel));
		click(buttons(newLinkPanel, "Save").get(0));
		assertEquals(2, links().size());
		assertEquals("https://example.com/#utm_source=ads", DB.getInstance(path).getLastAddedLink().getUTMLink());
	}

	@Test
	public void aLinkWithoutCategoryIsNotStoredAndCancelStoresNothing() {
		// With no category, Save stores nothing.
		saveNewLink(projectPanel, null, "https://example.com/a");
		assertEquals(0, links().size());

		newLink(projectPanel, "Spring", "https://example.com/b");
		assertTrue(newLinkPanel.isVisible());
		// Cancel hides the filled form without storing the link.
		click(buttons(newLinkPanel, "Cancel").get(0));
		assertFalse(newLinkPanel.isVisible());
		assertEquals(0, links().size());
	}

	@Test
	public void editDuplicateCopyAndDeleteFromTheDetailPanel() throws Exception {
		saveNewLink(projectPanel, "Spring", "https://example.com/", "newsletter", "email");
		long id = links().get(0).getId();

		// Edit opens the edit form filled with the selected link's values.
		click(get(linkDetailPanel, "btnEdit"));
		LinkEntryPanel editLinkPanel = get(projectPanel, "editLinkPanel");
		assertTrue(editLinkPanel.isVisible());
		assertEquals("Spring", ((JComboBox<?>) get(editLinkPanel, "categoryComboBox")).getSelectedItem());
		assertEquals("email", ((JComboBox<?>) get(editLinkPanel, "mediumComboBox")).getSelectedItem());
		// Only the medium is retyped; the nulls skip the + buttons of the other fields.
		enter(editLinkPanel, null, null, null, "social");
		click(buttons(editLinkPanel, "Save").get(0));
		assertEquals(1, links().size());
		Link edited = DB.getInstance(path).getLinkForId(id);
		assertEquals("social", edited.getUTMMedium());
		// The stored UTM link is rebuilt from the edited values.
		assertEquals("https://example.com/?utm_source=newsletter&utm_medium=social", edited.getUTMLink());

		// a form built with the link's id shows its values too
		LinkEntryPanel[] opened = new LinkEntryPanel[1];
		// A form built on the event thread from the link id shows the same stored values.
		onEdt(() -> opened[0] = new LinkEntryPanel(path, id));
		assertEquals("social", ((JComboBox<?>) get(opened[0], "mediumComboBox")).getSelectedItem());
		assertEquals(edited.getUTMLink(), utmLink(opened[0]));

		// Duplicate stores a second link with the same UTM link.
		click(get(linkDetailPanel, "btnDuplicate"));
		assertEquals(2, links().size());
		assertEquals("https://example.com/?utm_source=newsletter&utm_medium=social", links().get(1).getUTMLink());

		messages.clear();
		// Copy puts the UTM link on the clipboard and shows it in a dialog after a newline.
		click(get(linkDetailPanel, "btnCopyLink"));
		assertEquals("[UTM Link Copied\nhttps://example.com/?utm_source=newsletter&utm_medium=social]", messages.toString());
		assertEquals(edited.getUTMLink(), Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

		// Delete removes the original link by its id and clears the detail text.
		click(get(linkDetailPanel, "btnDelete"));
		assertEquals(1, links().size());
		assertNull(DB.getInstance(path).getLinkForId(id));
		assertEquals("", ((JTextArea) get(linkDetailPanel, "generatedLinkTextArea")).getText());
	}

	/**
	 * Sends a right-button press at x 10 and the given y, flagged as a popup trigger, the way a
	 * user opens the table's menu.
	 */
	static void rightClick(JTable table, int y) {
		onEdt(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, 10, y, 1, true, MouseEvent.BUTTON3)));
		// the row is chosen once the menu shows
		onEdt(() -> {});
	}

	@Test
	public void theTableMenuActsOnTheClickedRow() {
		// Two links are saved, so the table has two rows, Spring above Summer.
		saveNewLink(projectPanel, "Spring", "https://example.com/a");
		saveNewLink(projectPanel, "Summer", "https://example.com/b");
		LinksTable table = linksTablePanel.getLinksTable();
		JPopupMenu menu = table.getComponentPopupMenu();

		// the second row lies at the bottom of the screen, so the menu opens higher up
		Window frame = SwingUtilities.getWindowAncestor(table);
		int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
		// The frame is moved so that the table's top sits 64 pixels above the screen's bottom
		// edge: the frame's y is screen height minus the table's offset in the frame minus 64.
		onEdt(() -> frame.setLocation(0, screenHeight - (table.getLocationOnScreen().y - frame.getY()) - 64));
		// y 40 is expected to fall on the second row, Summer; the menu's last item removes it and
		// leaves Spring.
		rightClick(table, 40);
		assertTrue(menu.isVisible());
		click((JMenuItem) menu.getComponent(menu.getComponentCount() - 1));
		// The selection path is cleared so that the menu is closed before the next right click.
		onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		assertEquals("[Spring]", rows().toString());

		// below the rows there is no link to act on
		rightClick(table, 100);
		// With one row left, y 100 lies below it, and the menu must stay hidden.
		assertFalse(menu.isVisible());

		// a cell with nothing stored, or no rows at all, still has a class to render with
		Link noShortLink = links().get(0);
		// The null short link is set only on this object, which goes into a new model and is never
		// stored.
		noShortLink.setShortLink(null);
		ArrayList<Link> one = new ArrayList<Link>();
		one.add(noShortLink);
		assertEquals(Object.class, new LinksTableModel(path, one).getColumnClass(LinksTableModel.COL_SHORT_LINK));
		assertEquals(Object.class, new LinksTableModel(path, new ArrayList<Link>()).getColumnClass(LinksTableModel.COL_ID));
	}

	@Test
	public void filtersTheTableByTypeAndValue() {
		// The two links differ in category, destination host and source.
		saveNewLink(projectPanel, "Spring", "https://example.com/a", "newsletter");
		saveNewLink(projectPanel, "Summer", "https://shop.example.org/b", "ads");
		messages.clear();

		Object navigationPanel = get(get(projectPanel, "linksPanel"), "navigationPanel");
		JList<?> types = get(get(navigationPanel, "navigationTypeListPanel"), "list");
		JList<?> values = get(get(navigationPanel, "navigationListPanel"), "list");

		// Type 0 lists the categories after [All], so value index 2 is Summer.
		onEdt(() -> types.setSelectedIndex(0));
		assertEquals("[[All], Spring, Summer]", values.getModel().toString());
		onEdt(() -> values.setSelectedIndex(2));
		assertEquals("[Summer]", rows().toString());
		// [All] at index 0 brings back every row.
		onEdt(() -> values.setSelectedIndex(0));
		assertEquals(2, rows().size());

		onEdt(() -> types.setSelectedIndex(1));
		// Type 1 lists the hosts of the destinations.
		assertEquals("[[All], example.com, shop.example.org]", values.getModel().toString());
		onEdt(() -> values.setSelectedIndex(1));
		assertEquals("[Spring]", rows().toString());

		// from type 2 on the trial edition shows the upgrade notice
		onEdt(() -> types.setSelectedIndex(2));
		// On edition 0, choosing type 2 shows one notice and puts the selection back to 0.
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).startsWith("Please upgrade to use this Filter."));
		assertEquals(0, types.getSelectedIndex());

		// Edition 1, together with a licence-verified event, lets type 2 filter by source. Both
		// are reset afterwards so that later tests see the trial edition again.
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
		// This panel is built apart from the project's own but for the same path, so selections in
		// it reach this project's linksTablePanel.
		onEdt(() -> linksNavigationPanel[0] = new LinksNavigationPanel(path));
		onEdt(() -> linksNavigationPanel[0].setVisible(true));
		JList<?> categories = get(get(linksNavigationPanel[0], "categoryListPanel"), "categoryList");
		onEdt(() -> categories.setSelectedValue("Spring", false));
		assertEquals("[Spring]", rows().toString());
		JList<?> domains = get(get(linksNavigationPanel[0], "domainListPanel"), "domainList");
		// The domain list holds full destination links, and index 0 brings back both rows.
		onEdt(() -> domains.setSelectedValue("https://shop.example.org/b", false));
		assertEquals("[Summer]", rows().toString());
		onEdt(() -> domains.setSelectedIndex(0));
		assertEquals(2, rows().size());
	}
}
