package com.lormevex.ui.helpers;

import java.awt.Desktop;
import java.net.URI;

public class Browser {
	/**
	 * Opens the url in the desktop's browser, through xdg-open where Java cannot browse.
	 */
	public static void open(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			} else {
				new ProcessBuilder("xdg-open", url).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
