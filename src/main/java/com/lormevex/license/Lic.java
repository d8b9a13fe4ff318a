/*
 * Talks to a licensing server over form-encoded HTTP POSTs to activate, verify and request
 * licenses and to check for updates, and keeps the results as string properties through AppDetail.
 * Each network method reads the response one line at a time, parses each line as a JSON object and
 * acts on its "success" flag. register wraps activateLicense, and isVerified wraps verifyLicense,
 * adding a seven-day grace period measured from the last stored verification time. isRegistered
 * only checks that a key is stored locally, and every license request carries a device id that
 * getDeviceId creates once and keeps in AppDB.
 */
package com.lormevex.license;

import static com.lormevex.globals.Statics.DEBUG;

import com.lormevex.db.AppDB;
import com.lormevex.globals.AppDetail;
import com.lormevex.globals.RemoteLogger;
import com.lormevex.ui.helpers.Browser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.JOptionPane;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class Lic {
	public Lic() {
	}

	/**
	 * Keys under which license details are stored through AppDetail.getProperty/setProperty; the
	 * device id key is the exception and lives in AppDB instead.
	 */
	public static final String PARAM_LICENSE_KEY = "LICENSE_KEY";
	public static final String PARAM_LICENSE_KEY_APP_VERSION = "LICENSE_KEY_APP_VERSION";
	public static final String PARAM_LICENSE_KEY_ACTIVATION_TIME_IN_MILLIS = "LICENSE_KEY_ACTIVATION_TIME_IN_MILLIS";
	public static final String PARAM_LICENSE_KEY_LAST_VERIFICATION_TIME_IN_MILLIS = "LICENSE_KEY_LAST_VERIFICATION_TIME_IN_MILLIS";
	public static final String PARAM_LICENSE_KEY_EDITION = "LICENSE_KEY_EDITION";
	public static final String PARAM_LICENSE_KEY_PERMALINK = "LICENSE_KEY_PERMALINK";
	public static final String PARAM_LICENSE_KEY_EMAIL = "EMAIL";
	public static final String PARAM_LICENSE_KEY_EMAIL_SUB_ID = "EMAIL_SUB_ID";
	public static final String PARAM_LICENSE_DEVICE_ID = "LICENSE_DEVICE_ID";

	/**
	 * Keys filled by isUpdateAvailable when the server reports a newer version; they are left
	 * untouched when no update is reported.
	 */
	public static final String PARAM_LATEST_APP_VERSION = "LATEST_APP_VERSION";
	public static final String PARAM_LATEST_VERSION_DOWNLOAD_URL = "LATEST_VERSION_DOWNLOAD_URL";
	public static final String PARAM_LATEST_VERSION_WHATS_NEW = "LATEST_VERSION_WHATS_NEW";

	/**
	 * Three-way result of verifyLicense: FAIL means the server answered and rejected the key,
	 * while ERROR means no answer with a "success" field was obtained, which isVerified treats
	 * differently.
	 */
	public static final int VERIFICATION_STATUS_SUCCESS = 1;
	public static final int VERIFICATION_STATUS_FAIL = 0;
	public static final int VERIFICATION_STATUS_ERROR = -1;

	private static String apiURL = "http://licensing.example/v1/verify.php";
	public static String updateUrl = "http://licensing.example/v1/updates.php";

	/**
	 * Purely local check with no network call: a stored key that is non-null and non-empty counts
	 * as registered, even if it has never been verified.
	 */
	public static boolean isRegistered() {
		boolean isRegistered = false;
		String licKey = AppDetail.getProperty(PARAM_LICENSE_KEY);
		if (DEBUG)
			System.out.println("licKey = " + licKey);
		if (licKey != null && !licKey.isEmpty()) {
			isRegistered = true;
		}
		return isRegistered;
	}

	/**
	 * Without a stored key the result is false and the server is not contacted; a FAIL status also
	 * yields false, with no dialog.
	 */
	public static boolean isVerified() {
		boolean isValid = false;
		String licKey = AppDetail.getProperty(Lic.PARAM_LICENSE_KEY);
		if (licKey != null && !licKey.isEmpty()) {
			int status = verifyLicense(AppDetail.appSlug, licKey);
			if (status == Lic.VERIFICATION_STATUS_SUCCESS)
				isValid = true;

			// On ERROR the license is still accepted if the last successful verification is
			// recent, so the app keeps working offline for a while.
			if (status == Lic.VERIFICATION_STATUS_ERROR) {
				// this is where error in verifying happen
				long licenseKeyLastCheckTime = new Long(AppDetail.getProperty(Lic.PARAM_LICENSE_KEY_LAST_VERIFICATION_TIME_IN_MILLIS));
				// 7 * 24 * 3600 * 1000 = 604,800,000 ms; for example, a last check eight days ago
				// exceeds it, so the license is rejected and the dialog shown.
				long sevenDays = 7 * 24 * 3600 * 1000;
				long oneYear = 365 * 24 * 3600 * 1000;
				long lastVerificationDiff = System.currentTimeMillis() - licenseKeyLastCheckTime;
				if (lastVerificationDiff > sevenDays) {
					isValid = false;
					JOptionPane.showMessageDialog(null, "Unable to verify the license.\nPlease ensure that you are connected to internet and try again.\nAlso check that you have entered the correct License Key.\nIf the problem still persist, please contact the support.", "License Verification Failed", JOptionPane.ERROR_MESSAGE);
				} else {
					isValid = true;
				}
			}
		}
		return isValid;
	}

	/**
	 * The activation result is copied into AppDetail.hasLicenseDetails so other code can read it
	 * without another server call.
	 */
	public static boolean register(String licKey) {
		boolean isActivated = false;
		isActivated = Lic.activateLicense(licKey);
		AppDetail.hasLicenseDetails = isActivated;
		return isActivated;
	}

	/**
	 * Does not count as a use on the server (increment_uses_count is false), unlike
	 * activateLicense. On success it stores the key, app version and current time, and that
	 * timestamp is what isVerified's grace period is measured from.
	 */
	public static int verifyLicense(String productPermalink, String licenseKey) {
		int status = Lic.VERIFICATION_STATUS_ERROR;
		// returns VERIFICATION_STATUS_SUCCESS if verification is success
		// returns VERIFICATION_STATUS_FAIL if verification is failed
		// returns VERIFICATION_STATUS_ERROR if verification couldn't be
		// completed due to error.

		if (DEBUG)
			System.out.println("verifyLicense-entered");
		try {
			HttpClient c = new DefaultHttpClient();
			HttpPost p = new HttpPost(apiURL);
			if (DEBUG) {
				System.out.println("apiURL = " + apiURL);
				System.out.println("license_key = " + licenseKey);
				System.out.println("product_permalink = " + productPermalink);
				System.out.println("increment_uses_count = false");
				System.out.println("version = " + AppDetail.localAppVersion);
				System.out.println("did = " + Lic.getDeviceId());
			}
			// Five parameters are added; the 2 is only the list's initial capacity and grows as
			// needed.
			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add(new BasicNameValuePair("product_permalink", productPermalink));
			params.add(new BasicNameValuePair("increment_uses_count", "false"));
			params.add(new BasicNameValuePair("license_key", licenseKey));
			params.add(new BasicNameValuePair("version", AppDetail.localAppVersion));
			params.add(new BasicNameValuePair("did", Lic.getDeviceId()));

			p.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse r = c.execute(p);
			BufferedReader rd = new BufferedReader(new InputStreamReader(r.getEntity().getContent()));
			String line = "";
			String productName = "";
			// Lines without "success" are skipped; a false "success" sets FAIL but keeps reading,
			// so a later successful line can still turn the result into SUCCESS. The first
			// successful line ends the loop.
			while ((line = rd.readLine()) != null) {
				if (DEBUG)
					System.out.println("line =" + line);
				JSONParser j = new JSONParser();
				JSONObject o = (JSONObject) j.parse(line);
				if (o.containsKey("success") == false)
					continue;

				boolean success = (Boolean) o.get("success");
				if (success == false) {
					status = Lic.VERIFICATION_STATUS_FAIL;
					continue;
				}
				status = Lic.VERIFICATION_STATUS_SUCCESS;

				if (o.containsKey("email")) {
					AppDetail.setProperty(Lic.PARAM_LICENSE_KEY_EMAIL, o.get("email").toString());
				}

				// The edition is stored as text and also parsed into AppDetail.edition, so a
				// non-numeric edition throws and lands in the catch below.
				if (o.containsKey("edition")) {
					String edition = o.get("edition").toString();
					AppDetail.setProperty(Lic.PARAM_LICENSE_KEY_EDITION, edition);
					AppDetail.edition = Integer.parseInt(edition);
				}
				AppDetail.isLicenseVerified = true;
				break;
			}
			if (DEBUG)
				System.out.println("edition =" + AppDetail.getProperty(Lic.PARAM_LICENSE_KEY_EDITION));
			if (status == Lic.VERIFICATION_STATUS_SUCCESS) {
				// if verified successfully then set the following values
				AppDetail.setProperty(Lic.PARAM_LICENSE_KEY, licenseKey);
				AppDetail.setProperty(Lic.PARAM_LICENSE_KEY_APP_VERSION, AppDetail.localAppVersion);
				AppDetail.setProperty(Lic.PARAM_LICENSE_KEY_LAST_VERIFICATION_TIME_IN_MILLIS, System.currentTimeMillis() + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (DEBUG)
				System.out.println(e);
		}
		if (DEBUG)
			System.out.println("verifyLicense status = " + status);
		return status;
	}

	/**
	 * Older boolean variant of verifyLicense: it sends no version, treats errors and rejections
	 * alike as false, and stores the edition only as a property without updating AppDetail.edition
	 * or isLicenseVerified.
	 */
	public static boolean verifyLicense_working(String productPermalink, String licenseKey) {
		boolean isValid = false;
		if (DEBUG)
			System.out.println("checkLicense");

		try {
			HttpClient c = new DefaultHttpClient();
			HttpPost p = new HttpPost(apiURL);
			if (DEBUG)
				System.out.println("LIC = " + licenseKey);
			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add(new BasicNameValuePair("product_permalink", productPermalink));
			params.add(new BasicNameValuePair("increment_uses_count", "false"));
			params.add(new BasicNameValuePair("license_key", licenseKey));
			params.add(new BasicNameValuePair("did", Lic.getDeviceId()));
			p.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse r = c.execute(p);
			BufferedReader rd = new BufferedReader(new InputStreamReader(r.getEntity().getContent()));
			String line = "";
			String productName = "";
			while ((line = rd.readLine()) != null) {
				if (DEBUG)
					System.out.println("line =" + line);
				JSONParser j = new JSONParser();
				JSONObject o = (JSONObject) j.parse(line);

				if (o.containsKey("success") == false)
					continue;

				boolean success = (Boolean) o.get("success");
				if (success == false)
					continue;
				isValid = true;

				if (o.containsKey("edition")) {
					String edition = o.get("edition").toString();
					AppDetail.setProperty(Lic.PARAM_LICENSE_KEY_EDITION, edition);
				}
				break;
			}

			if (isValid) {
				AppDetail.setProperty(Lic.PARAM_LICENSE_KEY, licenseKey);
				AppDetail.setProperty(Lic.PARAM_LICENSE_KEY_APP_VERSION, AppDetail.localAppVersion);
				AppDetail.setProperty(Lic.PARAM_LICENSE_KEY_LAST_VERIFICATION_TIME_IN_MILLIS, System.currentTimeMillis() + "");
			}
			return isValid;

		} catch (Exception e) {
			e.printStackTrace();
			if (DEBUG)
				System.out.println(e);
		}
		return isValid;
	}

	/**
	 * Activation counts a use on the server (increment_uses_count is true) and may show a dialog
	 * or open a browser, so it expects a desktop UI. On success it stores key, activation and
	 * verification timestamps, version and edition; any exception returns false.
	 */
	public static boolean activateLicense(String licenseKey) {
		boolean isValid = false;
		try {
			HttpClient c = new DefaultHttpClient();
			HttpPost p = new HttpPost(apiURL);
			if (DEBUG) {
				System.out.println("LIC = " + licenseKey);
				System.out.println("productPermalink = " + AppDetail.appSlug);
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add(new BasicNameValuePair("product_permalink", AppDetail.appSlug));
			params.add(new BasicNameValuePair("increment_uses_count", "true"));
			params.add(new BasicNameValuePair("license_key", licenseKey));
			params.add(new BasicNameValuePair("version", AppDetail.localAppVersion));
			params.add(new BasicNameValuePair("did", Lic.getDeviceId()));
			p.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse r = c.execute(p);
			BufferedReader rd = new BufferedReader(new InputStreamReader(r.getEntity().getContent()));
			String line = "";
			String productName = "";
			int productEdition = 0;
			while ((line = rd.readLine()) != null) {
				if (DEBUG)
					System.out.println("line =" + line);
				JSONParser j = new JSONParser();
				JSONObject o = (JSONObject) j.parse(line);
				if (o.containsKey("success") == false)
					continue;

				boolean success = (Boolean) o.get("success");
				if (success == false)
					continue;

				isValid = true;
				AppDetail.isLicenseVerified = true;
				// The email property is always written, empty when absent, because the URLs built
				// below read it back and URL-encode it.
				if (o.containsKey("email")) {
					AppDetail.setProperty(Lic.PARAM_LICENSE_KEY_EMAIL, o.get("email").toString());
				} else {
					AppDetail.setProperty(Lic.PARAM_LICENSE_KEY_EMAIL, "");
				}

				if (o.containsKey("edition")) {
					// json-simple parses JSON integers as Long, hence the cast before narrowing to
					// int. If the response has no "edition", productEdition stays 0, no dialog or
					// page opens, and edition "0" is still saved below.
					productEdition = ((Long) o.get("edition")).intValue();
					if (DEBUG)
						System.out.println("productEdition = " + productEdition);

					// Edition 0 is treated as a trial: the user is asked whether to see the full
					// edition and the upgrade page opens only on YES; any other edition opens the
					// post-activation page unconditionally.
					if (productEdition == 0) {
						String message = "You have entered the license of Trial Editiion with limited features.\n Do you want to know more about the full edition, without any limitation.";
						int reply = JOptionPane.showConfirmDialog(null, message, "Trial Edition Registered", JOptionPane.YES_NO_OPTION);
						if (reply == JOptionPane.YES_OPTION) {
							String upgradeUrl = AppDetail.appProLicenseUrl;
							upgradeUrl += "?ref=app_upgrade";
							upgradeUrl += "&email=" + URLEncoder.encode(AppDetail.getProperty(Lic.PARAM_LICENSE_KEY_EMAIL), "UTF-8");
							upgradeUrl += "&version=" + URLEncoder.encode(AppDetail.localAppVersion, "UTF-8");

							// The query string is first built with "?"; if the base URL already
							// has a query it is rebuilt with "&". For example base "buy" gives
							// "buy?ref=app_upgrade&email=...&version=...", while base "buy?a=1"
							// gives "buy?a=1&ref=app_upgrade&...".
							if (AppDetail.appProLicenseUrl.contains("?")) {
								upgradeUrl = AppDetail.appProLicenseUrl;
								upgradeUrl += "&ref=app_upgrade";
								upgradeUrl += "&email=" + URLEncoder.encode(AppDetail.getProperty(Lic.PARAM_LICENSE_KEY_EMAIL), "UTF-8");
								upgradeUrl += "&version=" + URLEncoder.encode(AppDetail.localAppVersion, "UTF-8");
							}
							Browser.open(upgradeUrl);
						}
					} else {
						String postAppActivation = AppDetail.postAppActivationUrl;
						postAppActivation += "?ref=app_activation";
						postAppActivation += "&email=" + URLEncoder.encode(AppDetail.getProperty(Lic.PARAM_LICENSE_KEY_EMAIL), "UTF-8");
						postAppActivation += "&version=" + URLEncoder.encode(AppDetail.localAppVersion, "UTF-8");

						// Same "?" versus "&" choice as the upgrade URL, applied to the
						// post-activation page.
						if (AppDetail.postAppActivationUrl.contains("?")) {
							postAppActivation = AppDetail.postAppActivationUrl;
							postAppActivation += "&ref=app_activation";
							postAppActivation += "&email=" + URLEncoder.encode(AppDetail.getProperty(Lic.PARAM_LICENSE_KEY_EMAIL), "UTF-8");
							postAppActivation += "&version=" + URLEncoder.encode(AppDetail.localAppVersion, "UTF-8");
						}
						Browser.open(postAppActivation);
					}
				}

				break;
			}
			// Both outcomes are reported through RemoteLogger; exceptions skip this and return
			// false without logging.
			if (isValid) {
				RemoteLogger.log("License Activation : Passed");
				AppDetail.setProperty(Lic.PARAM_LICENSE_KEY, licenseKey);
				AppDetail.setProperty(Lic.PARAM_LICENSE_KEY_ACTIVATION_TIME_IN_MILLIS, System.currentTimeMillis() + "");
				AppDetail.setProperty(Lic.PARAM_LICENSE_KEY_APP_VERSION, AppDetail.localAppVersion);
				AppDetail.setProperty(Lic.PARAM_LICENSE_KEY_LAST_VERIFICATION_TIME_IN_MILLIS, System.currentTimeMillis() + "");
				AppDetail.setProperty(Lic.PARAM_LICENSE_KEY_EDITION, productEdition + "");
				AppDetail.edition = productEdition;
			} else {
				RemoteLogger.log("License Activation : Failed");
			}
			return isValid;

		} catch (Exception e) {
			e.printStackTrace();
			if (DEBUG)
				System.out.println(e);
		}
		return isValid;
	}

	/**
	 * Posts name, email, platform, product name and version to AppDetail.freeLicenseKeyRequestUrl
	 * rather than the verification URL. Success stores the email and the server's subid; no key is
	 * stored here.
	 */
	public static boolean requestFreeLicenseKey(String productPermalink, String name, String email) {
		boolean isSuccess = false;
		String subid = "";
		String emailHash = DigestUtils.md5Hex(email);
		int productEdition = 0;
		try {
			HttpClient c = new DefaultHttpClient();
			HttpPost p = new HttpPost(AppDetail.freeLicenseKeyRequestUrl);
			if (DEBUG) {
				System.out.println("productPermalink = " + productPermalink);
				System.out.println("name = " + name);
				System.out.println("email = " + email);
			}

			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add(new BasicNameValuePair("product_permalink", productPermalink));
			params.add(new BasicNameValuePair("platform", AppDetail.appPlatform));
			params.add(new BasicNameValuePair("product_name", AppDetail.appName));
			params.add(new BasicNameValuePair("full_name", name));
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("source", "app"));
			params.add(new BasicNameValuePair("version", AppDetail.localAppVersion));

			p.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse r = c.execute(p);
			BufferedReader rd = new BufferedReader(new InputStreamReader(r.getEntity().getContent()));
			String line = "";
			String productName = "";
			// Unlike the other methods, every line is processed and the last one decides
			// isSuccess. A line without "success" unboxes null and throws, which the outer catch
			// absorbs.
			while ((line = rd.readLine()) != null) {
				if (DEBUG)
					System.out.println("line =" + line);
				JSONParser j = new JSONParser();
				JSONObject o = (JSONObject) j.parse(line);
				isSuccess = (Boolean) o.get("success");
				// subid falls back to "" when absent or not a String, so the property is never set
				// to null.
				try {
					subid = (String) o.get("subid");
				} catch (Exception e) {
					subid = "";
				} finally {
					if (subid == null)
						subid = "";
				}
			}

			if (isSuccess) {
				AppDetail.setProperty(Lic.PARAM_LICENSE_KEY_EMAIL, email);
				AppDetail.setProperty(Lic.PARAM_LICENSE_KEY_EMAIL_SUB_ID, subid);
				// productEdition is never changed in this method, so success always sets
				// AppDetail.edition to 0.
				AppDetail.edition = productEdition;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (DEBUG)
				System.out.println(e);
		}
		// Logged on every path, including after an exception, with the success value reached so
		// far.
		RemoteLogger.log("License request submitted with success = " + isSuccess);
		return isSuccess;
	}

	/**
	 * Sends slug, platform and local version to updateUrl; the server decides whether a newer
	 * version exists. Returns false on any failure before update_available is read, and a later
	 * line can overwrite an earlier answer.
	 */
	public static boolean isUpdateAvailable() {
		if (DEBUG)
			System.out.println("isUpdateAvailable-entered");
		boolean isUpdateAvailable = false;
		try {
			HttpClient c = new DefaultHttpClient();
			HttpPost p = new HttpPost(updateUrl);

			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add(new BasicNameValuePair("permalink", AppDetail.appSlug));
			params.add(new BasicNameValuePair("os", AppDetail.appPlatform));
			params.add(new BasicNameValuePair("version", AppDetail.localAppVersion));
			p.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse r = c.execute(p);
			BufferedReader rd = new BufferedReader(new InputStreamReader(r.getEntity().getContent()));
			String line = "";
			String productName = "";
			while ((line = rd.readLine()) != null) {
				if (DEBUG)
					System.out.println("line =" + line);
				JSONParser j = new JSONParser();
				JSONObject o = (JSONObject) j.parse(line);
				if (o.containsKey("success")) {
					boolean isSuccess = (Boolean) o.get("success");
					// Version details are stored only when the request succeeded and an update is
					// flagged; the values can then be read through the PARAM_LATEST_* keys.
					if (isSuccess && o.containsKey("update_available")) {
						isUpdateAvailable = (Boolean) o.get("update_available");
						if (isUpdateAvailable) {
							String latestVersion = o.get("version").toString();
							String whatsNew = o.get("whats_new").toString();
							String dlUrl = o.get("dl_url").toString();
							AppDetail.setProperty(Lic.PARAM_LATEST_APP_VERSION, latestVersion);
							AppDetail.setProperty(Lic.PARAM_LATEST_VERSION_WHATS_NEW, whatsNew);
							AppDetail.setProperty(Lic.PARAM_LATEST_VERSION_DOWNLOAD_URL, dlUrl);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (DEBUG)
				System.out.println(e);
		}

		if (DEBUG)
			System.out.println("isUpdateAvailable-exiting:" + isUpdateAvailable);
		return isUpdateAvailable;
	}

	/**
	 * Created lazily: the first call with no stored value, or a blank one, generates a random UUID
	 * and saves it in AppDB, and later calls return that same value, so the server sees a stable
	 * id per installation database.
	 */
	public static String getDeviceId() {
		String did = AppDB.getInstance().getProperty(Lic.PARAM_LICENSE_DEVICE_ID);
		if (did == null || did.trim().isEmpty()) {
			did = UUID.randomUUID().toString();
			AppDB.getInstance().setProperty(Lic.PARAM_LICENSE_DEVICE_ID, did);
		}
		return did;
	}
}
