/*
 * Holds static feature flags derived from AppDetail.edition and shows the upgrade dialog for
 * features the edition lacks. The flags start false, as Java defaults them, and are set only when
 * applyEdition runs, first through the single instance getInstance builds lazily. They are copies,
 * so applyEdition has to run again after AppDetail.edition changes for them to follow it.
 */
package com.lormevex.license;

import com.lormevex.globals.AppDetail;

import javax.swing.JOptionPane;

/**
 * Feature flags of the licensed edition (AppDetail.edition). The trial edition (0) has the basic
 * features; a paid edition has all of them.
 */
public class FeatureController {
	private static FeatureController _instance;

	public static boolean UTM_LINK_BUILDER;
	public static boolean URL_SHORTEN;
	public static boolean URL_SHORTEN_WITH_BITLY;
	public static boolean ANALYTICS;
	public static boolean ANALYTICS_ADVANCED;
	public static boolean ADVANCED_NAVIGATION;
	public static boolean LINK_DUPLICATE;
	public static boolean SHARE_ON_FACEBOOK;
	public static boolean SHARE_ON_TWITTER;
	public static boolean SHARE_ON_LINKEDIN;
	public static boolean NO_OFFERS_ON_CLOSE;

	private FeatureController() {
		applyEdition();
	}

	public static FeatureController getInstance() {
		if (_instance == null) {
			_instance = new FeatureController();
		}
		return _instance;
	}

	/**
	 * Sets the flags for the current edition.
	 */
	public void applyEdition() {
		// Any edition above 0 counts as paid, so with edition 1 all eleven flags end up true.
		boolean paid = AppDetail.edition > 0;

		UTM_LINK_BUILDER = true;
		URL_SHORTEN = true;
		ANALYTICS = true;
		LINK_DUPLICATE = true;
		SHARE_ON_FACEBOOK = true;
		SHARE_ON_TWITTER = true;
		SHARE_ON_LINKEDIN = true;

		// These four follow the edition, so each call overwrites them and a return to edition 0
		// turns them off again.
		URL_SHORTEN_WITH_BITLY = paid;
		ANALYTICS_ADVANCED = paid;
		ADVANCED_NAVIGATION = paid;
		NO_OFFERS_ON_CLOSE = paid;
	}

	public static void showFeatureNotAvailable() {
		showFeatureNotAvailable("This feature is not available in your edition.");
	}

	/**
	 * Shows a modal information dialog with no parent window, adding the upgrade hint to the
	 * message and the app name to the title.
	 */
	public static void showFeatureNotAvailable(String message) {
		JOptionPane.showMessageDialog(null, message + "\nUpgrade to the full edition to use it.", "Upgrade - " + AppDetail.appName, JOptionPane.INFORMATION_MESSAGE);
	}
}
