/*
 * Key names under which settings are stored in the app database; each constant's value is the same
 * text as its own name.
 */
package com.lormevex.db;

/**
 * Params stored in the app database
 * 
 */
public class AppDBParams {
	public static final String DB_PARAM_GOOGLE_API_KEY = "DB_PARAM_GOOGLE_API_KEY";
	public static final String DB_PARAM_BITLY_ACCESS_TOKEN = "DB_PARAM_BITLY_ACCESS_TOKEN";
	public static final String DB_PARAM_TEST_ANALYTICS_JSON = "DB_PARAM_TEST_ANALYTICS_JSON";
	public static final String DB_PARAM_DB_VERSION = "DB_PARAM_DB_VERSION";
}
