/*
 * Tests the presets dialog on a project file of its own. Presets are added through input dialogs
 * that the watcher thread fills from answers, and deleted by selection. The tests also check what
 * later dialogs list and which choice showDialog returns. Each test adds a PresetsDBEventListener
 * reporting its path and counting presets update events.
 */
package com.lormevex.ui.dialogs;

import static com.lormevex.TestApp.*;
import static org.junit.Assert.*;

import com.lormevex.db.DB;
import com.lormevex.events.Events;
import com.lormevex.events.listeners.PresetsDBEventListener;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;

import org.junit.Before;
import org.junit.Test;

public class PresetsDialogTest {
	String path;
	AtomicInteger presetEvents = new AtomicInteger();

	@Before
	public void newProject() throws Exception {
		path = new File(Files.createTempDirectory("presets").toFile(), "presets.llp").getAbsolutePath();
		// A new listener is added for each test and is never removed; this one counts the updates
		// for the path it reports.
		Events.presetsDBEventListener.add(new PresetsDBEventListener() {
			public String getProjectFilePath() {
				return path;
			}

			public void handlePresetsUpdatedEvent() {
				presetEvents.incrementAndGet();
			}
		});
		messages.clear();
	}

	PresetsDialog newDialog(int presetType) {
		PresetsDialog[] dialog = new PresetsDialog[1];
		onEdt(() -> dialog[0] = new PresetsDialog(path, presetType, true));
		return dialog[0];
	}

	@Test
	public void addsAndDeletesPresetsInTheListedTable() {
		// Type 2 is Source in Statics.PRESET_TITLE, and its LINK_COLS column is utm_source, where
		// the DB lookup below finds the value.
		PresetsDialog dialog = newDialog(2);
		assertEquals(0, dialog.model.getSize());

		// an empty value asks again; the value shows in the list and the project hears of it
		answers.add("");
		// The answers are used in order: the first input dialog gets "", the refusal dialog is
		// answered OK, and the next input dialog gets newsletter.
		answers.add("newsletter");
		onEdt(() -> dialog.addItem());
		assertEquals("[You entered an empty value]", messages.toString());
		assertEquals("[newsletter]", dialog.model.toString());
		assertEquals(1, presetEvents.get());
		assertEquals("[newsletter]", DB.getInstance(path).getAllPresetsFromPresetsTable("utm_source").toString());

		// Cancel adds nothing
		answers.add(CANCEL);
		// CANCEL makes the watcher press Cancel on the input dialog, so no update event fires and
		// the count stays at 1.
		onEdt(() -> dialog.addItem());
		assertEquals("[newsletter]", dialog.model.toString());
		assertEquals(1, presetEvents.get());

		// Delete with nothing selected changes nothing, then removes the selected value
		onEdt(() -> dialog.deleteItem());
		assertEquals("[newsletter]", dialog.model.toString());
		onEdt(() -> dialog.presetList.setSelectedIndex(0));
		onEdt(() -> dialog.deleteItem());
		assertEquals("[]", dialog.model.toString());
		assertEquals("[]", DB.getInstance(path).getAllPresetsFromPresetsTable("utm_source").toString());

		// a dialog opened later lists what is stored
		answers.add("https://example.com");
		onEdt(() -> dialog.addItem());
		// A new dialog of type 2 reads the stored source value, while type 1 has nothing stored.
		assertEquals("[https://example.com]", newDialog(2).model.toString());
		assertEquals(0, newDialog(1).model.getSize());
	}

	@Test
	public void showDialogReturnsTheButtonChosen() {
		assertEquals(PresetsDialog.CHOICE_OK, choose("Select"));
		assertEquals(PresetsDialog.CHOICE_CANCEL, choose("Cancel"));
	}

	int choose(String button) {
		PresetsDialog dialog = newDialog(0);
		// showDialog does not return until a button closes the dialog, so a second thread waits
		// for it to show and then clicks the named button.
		new Thread(() -> {
			waitFor(() -> dialog.isShowing());
			click(buttons(dialog.getContentPane(), button).get(0));
		}).start();
		int[] choice = new int[1];
		// The one-slot array carries showDialog's result out of the lambda.
		onEdt(() -> choice[0] = dialog.showDialog());
		return choice[0];
	}
}
