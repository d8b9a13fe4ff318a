package com.lormevex.globals;

public class Statics {
	public static final boolean DEBUG = false;

	/**
	 * Indexed by AppDetail.edition: 0 is the trial edition, then the paid edition.
	 */
	public static final String[] editionNames = { "Trial Edition", "Pro Edition" };

	/**
	 * Preset types, in the order DB.getAllLinksForPreset numbers them. LINK_COLS holds the links
	 * table's column for each type.
	 */
	public static final String[] PRESET_TITLE = { "Category", "Destination Link", "Source", "Medium", "Campaign Name", "Term", "Content" };
	public static final String[] LINK_COLS = { "category", "link", "utm_source", "utm_medium", "utm_campaign", "utm_term", "utm_content" };
}
