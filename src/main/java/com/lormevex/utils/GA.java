package com.lormevex.utils;

/**
 * Stand-in for Google Analytics page views, which are not rebuilt here. It sends nothing.
 */
public class GA {
	public static void sendPageView(String page) {
	}
}
