/*
 * Runs the whole app through its main method and checks start-up and the edition-driven features
 * end to end. It waits for the licence check's registration window, then shows the main frame over
 * the splash. It compares the trial and paid flag sets and the title after each licence-verified
 * event. Last, it clicks the top panel's Registration button to get a second registration window.
 */
package com.lormevex;

import static com.lormevex.TestApp.*;
import static org.junit.Assert.*;

import com.lormevex.events.Events;
import com.lormevex.globals.AppDetail;
import com.lormevex.license.FeatureController;
import com.lormevex.license.Lic;
import com.lormevex.license.Registration;
import com.lormevex.ui.MainFrame;
import com.lormevex.ui.SplashFrame;
import com.lormevex.ui.panels.TopPanel;

import java.awt.Frame;
import java.util.Arrays;

import javax.swing.JButton;

import org.junit.Test;

public class LormevexTest {

	@Test
	public void startsWithTheSplashThenTheRegistrationWindowAndEditionsSetTheFeatures() {
		// The registration window appears after main returns, so the test polls for it for up to
		// 30 seconds.
		Lormevex.main(new String[0]);
		waitFor(() -> registrationWindow() != null);
		Registration registration = registrationWindow();
		assertTrue(SplashFrame.getInstance().isShowing());
		assertEquals("Registration - Lormevex 1.0.0 (Trial Edition)", registration.getTitle());
		assertEquals("Activate", ((JButton) get(registration, "btnSubmit")).getText());
		assertFalse(Lic.isRegistered());

		// behind the licence check, as a test may
		sleep(1000);
		MainFrame mainFrame = MainFrame.getInstance();
		// onEdt waits for the call to finish on the event dispatch thread, so the asserts after it
		// see the finished change.
		onEdt(() -> mainFrame.showMainFrameEvent());
		assertTrue(mainFrame.isShowing());
		assertFalse(SplashFrame.getInstance().isShowing());

		// trial edition
		assertTrue(FeatureController.UTM_LINK_BUILDER && FeatureController.URL_SHORTEN && FeatureController.ANALYTICS
				&& FeatureController.LINK_DUPLICATE && FeatureController.SHARE_ON_FACEBOOK && FeatureController.SHARE_ON_TWITTER
				&& FeatureController.SHARE_ON_LINKEDIN);
		assertFalse(FeatureController.URL_SHORTEN_WITH_BITLY || FeatureController.ANALYTICS_ADVANCED
				|| FeatureController.ADVANCED_NAVIGATION || FeatureController.NO_OFFERS_ON_CLOSE);

		// a paid edition, set by the test
		AppDetail.edition = 1;
		onEdt(() -> Events.fireLicenseVerifiedEvent());
		assertTrue(FeatureController.URL_SHORTEN_WITH_BITLY && FeatureController.ANALYTICS_ADVANCED
				&& FeatureController.ADVANCED_NAVIGATION && FeatureController.NO_OFFERS_ON_CLOSE && FeatureController.ANALYTICS);
		assertEquals("Lormevex 1.0.0 (Pro Edition)", mainFrame.getTitle());
		AppDetail.edition = 0;
		onEdt(() -> Events.fireLicenseVerifiedEvent());
		assertFalse(FeatureController.ADVANCED_NAVIGATION);

		// the top panel's Registration button opens another registration window
		JButton btnRegistration = find(find(mainFrame.getContentPane(), TopPanel.class), JButton.class);
		assertEquals("Registration", btnRegistration.getText());
		onEdt(() -> btnRegistration.doClick());
		// Two showing registration windows are expected: the one from start-up, still open, and
		// the one from the button.
		waitFor(() -> Arrays.stream(Frame.getFrames()).filter(f -> f instanceof Registration && f.isShowing()).count() == 2);
	}
}
