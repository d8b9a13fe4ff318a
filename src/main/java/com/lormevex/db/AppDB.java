package com.lormevex.db;

import com.lormevex.globals.AppDetail;
import com.lormevex.license.Registration;

import java.io.File;

/**
 * App wide properties, kept as DB metadata in the app data file that Registration.deleteDataFile
 * removes.
 */
public class AppDB {
	private static AppDB _instance;
	private DB db;

	private AppDB() {
		String workingDir = Registration.getWorkingDir();
		new File(workingDir).mkdirs();
		db = DB.getInstance(workingDir + File.separator + AppDetail.appSlug + ".dat");
	}

	public static synchronized AppDB getInstance() {
		if (_instance == null) {
			_instance = new AppDB();
		}
		return _instance;
	}

	/**
	 * Returns "" when the property is not stored.
	 */
	public String getProperty(String param) {
		return db.getMetaData(param);
	}

	public void setProperty(String param, String value) {
		db.setMetaData(param, value);
	}

	public void removeProperty(String param) {
		db.deleteMetaData(param);
	}
}
