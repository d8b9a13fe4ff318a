/*
 * Drives the licence window through its buttons in an app started once for the class, and checks
 * what the user is told and what is stored. Dialogs raised by a click are answered by TestApp's
 * watcher thread, so each test reads their texts from messages. The first three tests expect
 * refused activation, refused free key requests and failed verification to leave no key stored.
 * The last test points Lic.updateUrl at a server on this machine and compares its version with
 * AppDetail.localAppVersion.
 */
package com.lormevex.license;

import static com.lormevex.TestApp.*;
import static org.junit.Assert.*;

import com.lormevex.db.AppDB;
import com.lormevex.globals.AppDetail;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RegistrationTest {

	/**
	 * Lormevex.main and the main frame start a single time, so every test shares that app and the
	 * one AppDB instance.
	 */
	@BeforeClass
	public static void startApp() {
		start();
	}

	/**
	 * The watcher thread adds the text of every non-input dialog it answers to messages, so
	 * emptying it here lets each test count only its own dialogs.
	 */
	@Before
	public void clearMessages() {
		messages.clear();
	}

	/**
	 * Registration is a Swing window, so it is built on the event thread; the one-slot array
	 * carries the instance out of the lambda, which cannot assign a local variable.
	 */
	private Registration newRegistration() {
		Registration[] registration = new Registration[1];
		onEdt(() -> registration[0] = new Registration());
		return registration[0];
	}

	@Test
	public void activationIsRefusedAndStoresNothing() {
		Registration registration = newRegistration();
		JTextField txtLicenseKey = get(registration, "txtLicenseKey");
		JButton btnSubmit = get(registration, "btnSubmit");

		// The dialog shown by the handler keeps doClick from returning until the watcher answers
		// it, so once onEdt returns the message is already in messages.
		onEdt(() -> btnSubmit.doClick());
		assertEquals("[Enter the correct license key.]", messages.toString());

		messages.clear();
		// The key is padded with spaces. Because the key is not empty, the empty-key message is
		// not expected; the refusal must leave the licence unregistered, no key stored and the
		// button still reading Activate.
		txtLicenseKey.setText(" KEY-1234 ");
		onEdt(() -> btnSubmit.doClick());
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).startsWith("Unable to activate using the given license key."));
		assertFalse(Lic.isRegistered());
		assertEquals("", AppDetail.getProperty(Lic.PARAM_LICENSE_KEY));
		assertEquals("Activate", btnSubmit.getText());
	}

	@Test
	public void freeLicenseKeyNeedsNameAndEmailAndIsRefused() {
		Registration registration = newRegistration();
		JTextField txtName = get(registration, "txtName");
		JTextField txtEmail = get(registration, "txtEmail");
		JButton btnGetFreeLicenseKey = get(registration, "btnGetFreeLicenseKey");

		onEdt(() -> btnGetFreeLicenseKey.doClick());
		// waitFor polls for up to 30 seconds instead of asserting at once, so the red marking may
		// come after the click returns.
		waitFor(() -> txtName.getBackground().equals(Color.RED));

		txtName.setText("Ann Lee");
		onEdt(() -> btnGetFreeLicenseKey.doClick());
		waitFor(() -> txtEmail.getBackground().equals(Color.RED));
		// Once a name is entered, only the email field is marked and the name field is white
		// again, with no dialog shown.
		assertEquals(Color.WHITE, txtName.getBackground());
		assertTrue(messages.isEmpty());

		txtEmail.setText("ann@example.com");
		onEdt(() -> btnGetFreeLicenseKey.doClick());
		// With both fields filled the request is made, and the test waits for its failure message
		// before checking that the button text is back and no key email is stored.
		waitFor(() -> !messages.isEmpty());
		assertTrue(messages.get(0).startsWith("Unable to generate free license key."));
		assertEquals("Get Free License Key", btnGetFreeLicenseKey.getText());
		assertEquals("", AppDetail.getProperty(Lic.PARAM_LICENSE_KEY_EMAIL));
	}

	@Test
	public void aStoredKeyIsVerifiedAndResetRemovesIt() {
		// Storing a key and an edition before the window is built makes it open in verify mode,
		// with a Verify button and a read-only key field.
		AppDetail.setProperty(Lic.PARAM_LICENSE_KEY, "STORED-KEY");
		AppDetail.setProperty(Lic.PARAM_LICENSE_KEY_EDITION, "0");
		Registration registration = newRegistration();
		JButton btnSubmit = get(registration, "btnSubmit");
		JTextField txtLicenseKey = get(registration, "txtLicenseKey");
		assertEquals("Verify", btnSubmit.getText());
		assertFalse(txtLicenseKey.isEditable());

		onEdt(() -> btnSubmit.doClick());
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).startsWith("Unable to verify using the given license key. Check you internet connection"));
		assertFalse(AppDetail.isLicenseVerified);

		// Reset is confirmed with Yes
		onEdt(() -> registration.reset());
		// The watcher answers Yes to the reset confirmation; both stored properties then read ""
		// again, and the form returns to Activate with an editable key field.
		assertEquals("", AppDetail.getProperty(Lic.PARAM_LICENSE_KEY));
		assertEquals("", AppDetail.getProperty(Lic.PARAM_LICENSE_KEY_EDITION));
		assertEquals("Activate", btnSubmit.getText());
		assertTrue(txtLicenseKey.isEditable());
	}

	@Test
	public void updateCheckReadsTheAnswerOfAServerOnThisMachine() throws Exception {
		// startStandIn takes a free port, starts the server there answering with version 1.2.0,
		// and returns its base url; the update check is aimed at its updates path.
		Lic.updateUrl = startStandIn("1.2.0") + "updates";
		// The local version 1.0.0 is below 1.2.0, so an update is reported and both the latest
		// version and its download url end up in AppDB.
		assertTrue(Lic.isUpdateAvailable());
		assertEquals("1.2.0", AppDB.getInstance().getProperty(Lic.PARAM_LATEST_APP_VERSION));
		assertTrue(AppDB.getInstance().getProperty(Lic.PARAM_LATEST_VERSION_DOWNLOAD_URL).endsWith("/download/1.2.0"));

		// With equal versions no update is reported, and the version is then put back because
		// other tests share AppDetail.
		AppDetail.localAppVersion = "1.2.0";
		assertFalse(Lic.isUpdateAvailable());
		AppDetail.localAppVersion = "1.0.0";
	}
}
