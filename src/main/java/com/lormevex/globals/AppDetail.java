package com.lormevex.globals;

import com.lormevex.db.AppDB;

import java.awt.Color;

/**
 * App wide details. Lormevex.main sets the app's names and urls; the licence code keeps the
 * edition and licence state here. Properties are kept in AppDB.
 */
public class AppDetail {
	public static String appName = "";
	public static String appSlug = "";
	public static String appUrl = "";
	public static String appFreeLicenseUrl = "";
	public static String appProLicenseUrl = "";
	public static String appHelpUrl = "";
	public static String appPlatform = "";
	public static Color bgColor = Color.WHITE;
	/**
	 * Text drawn on bgColor.
	 */
	public static Color textColor = Color.WHITE;
	public static String localAppVersion = "1.0.0";

	/**
	 * Index into Statics.editionNames.
	 */
	public static int edition = 0;
	public static boolean hasLicenseDetails = false;
	public static boolean isLicenseVerified = false;

	// The maker's pages
	public static String postAppActivationUrl = "http://app-site.example/activated/";
	public static String freeLicenseKeyRequestUrl = "http://license-server.example/php/free-license.php";
	public static String postAppCloseUrl = "http://app-site.example/goodbye/?utm_source=app";

	/**
	 * Returns "" when the property is not stored.
	 */
	public static String getProperty(String param) {
		return AppDB.getInstance().getProperty(param);
	}

	public static void setProperty(String param, String value) {
		AppDB.getInstance().setProperty(param, value);
	}

	public static void removeProperty(String param) {
		AppDB.getInstance().removeProperty(param);
	}
}
