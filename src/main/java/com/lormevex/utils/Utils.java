package com.lormevex.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lormevex.db.AppDB;
import com.lormevex.db.AppDBParams;
import com.lormevex.pojo.Link;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class Utils {

	/**
	 * The shortener services' addresses; the system properties lormevex.google.url and
	 * lormevex.bitly.url point them elsewhere.
	 */
	private static String googleUrl() {
		return System.getProperty("lormevex.google.url", "https://www.googleapis.com/urlshortener/v1/url");
	}

	private static String bitlyUrl() {
		return System.getProperty("lormevex.bitly.url", "https://api-ssl.bitly.com/v4/shorten");
	}

	public static boolean isWindows() {
		return System.getProperty("os.name").toLowerCase().contains("win");
	}

	public static boolean isMac() {
		return System.getProperty("os.name").toLowerCase().contains("mac");
	}

	public static void setSystemLookAndFeel(String className) {
		try {
			UIManager.setLookAndFeel(className);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ImageIcon resizeIcon(ImageIcon icon, int width, int height) {
		return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}

	public static void copyToClipboard(String text) {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
	}

	/**
	 * The project file's name without ".llp".
	 */
	public static String getProjectName(String projectFilePath) {
		String name = new File(projectFilePath).getName();
		return name.endsWith(".llp") ? name.substring(0, name.length() - 4) : name;
	}

	/**
	 * Returns the short url, or "" when shortening fails.
	 */
	public static String shortenUrlWithGoogle(String longUrl) {
		JsonObject body = new JsonObject();
		body.addProperty("longUrl", longUrl);
		return getField(request(googleUrl() + "?key=" + encode(AppDB.getInstance().getProperty(AppDBParams.DB_PARAM_GOOGLE_API_KEY)), body, null), "id");
	}

	/**
	 * Returns the short url, or "" when shortening fails.
	 */
	public static String shortenUrlWithBitly(String longUrl) {
		JsonObject body = new JsonObject();
		body.addProperty("long_url", longUrl);
		return getField(request(bitlyUrl(), body, "Bearer " + AppDB.getInstance().getProperty(AppDBParams.DB_PARAM_BITLY_ACCESS_TOKEN)), "link");
	}

	/**
	 * The shortener's full analytics for the short url as JSON text, or null when the call fails.
	 */
	public static String fetchAnalyticsResponseForShortUrl(String shortUrl) {
		return request(googleUrl() + "?shortUrl=" + encode(shortUrl) + "&projection=FULL&key=" + encode(AppDB.getInstance().getProperty(AppDBParams.DB_PARAM_GOOGLE_API_KEY)), null, null);
	}

	/**
	 * All time clicks of the link's short url, "0" when there are none.
	 */
	public static String getLinkVisits(Link link) {
		try {
			JsonObject response = JsonParser.parseString(fetchAnalyticsResponseForShortUrl(link.getShortLink())).getAsJsonObject();
			return response.getAsJsonObject("analytics").getAsJsonObject("allTime").get("shortUrlClicks").getAsString();
		} catch (Exception e) {
			return "0";
		}
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	private static String getField(String json, String name) {
		try {
			return JsonParser.parseString(json).getAsJsonObject().get(name).getAsString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * GET, or POST of a JSON body when one is given. Returns the response text, or null on an
	 * error or a status other than 2xx.
	 */
	private static String request(String url, JsonObject body, String authorization) {
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			HttpRequestBase request = new HttpGet(url);
			if (body != null) {
				HttpPost post = new HttpPost(url);
				post.setEntity(new StringEntity(body.toString(), ContentType.APPLICATION_JSON));
				request = post;
			}
			if (authorization != null) {
				request.setHeader("Authorization", authorization);
			}
			HttpResponse response = client.execute(request);
			String text = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
			if (response.getStatusLine().getStatusCode() / 100 != 2) {
				return null;
			}
			return text;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
