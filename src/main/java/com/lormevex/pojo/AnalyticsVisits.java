/*
 * Carries click totals for a short URL and its long URL, plus visit counts broken down by
 * referrer, country, browser and platform; each breakdown is a list held in one map under one of
 * the four key constants, and each getter reads one key.
 */
package com.lormevex.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class AnalyticsVisits {
	
	public static final String REFERRERS = "referrers";
	public static final String COUNTRIES = "countries";
	public static final String BROWSERS = "browsers";
	public static final String PLATFORMS = "platforms";
	
	
	private Long shortUrlClicks;
	private Long longUrlClicks;

	/**
	 * HashMap.get returns null for a key that holds no list, so a getter below returns null for a
	 * breakdown that was never stored.
	 */
	private HashMap<String, ArrayList<VisitCount>> visitsMap;
	
	
	public Long getShortUrlClicks() {
		return shortUrlClicks;
	}
	public void setShortUrlClicks(Long shortUrlClicks) {
		this.shortUrlClicks = shortUrlClicks;
	}
	public Long getLongUrlClicks() {
		return longUrlClicks;
	}
	public void setLongUrlClicks(Long longUrlClicks) {
		this.longUrlClicks = longUrlClicks;
	}
	
	public ArrayList<VisitCount> getVistsByReferrers()
	{
		return visitsMap.get(REFERRERS);
	}

	public ArrayList<VisitCount> getVistsByCountries()
	{
		return visitsMap.get(COUNTRIES);
	}

	public ArrayList<VisitCount> getVistsByBrowsers()
	{
		return visitsMap.get(BROWSERS);
	}
	
	public ArrayList<VisitCount> getVistsByPlatforms()
	{
		return visitsMap.get(PLATFORMS);
	}

}
